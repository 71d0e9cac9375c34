import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

/**
 * Rewrites a library built against android.support into its androidx form, as the Android build's
 * Jetifier does. Usage: java -cp 'target/jetifier/*' build/Jetify.java IN.aar OUT.aar
 */
public class Jetify {
  /**
   * Needs exactly two paths: the input library, then where its androidx form goes. With fewer,
   * args[1] throws ArrayIndexOutOfBoundsException.
   */
  public static void main(String[] args) {
    Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null)
        .transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
  }
}
