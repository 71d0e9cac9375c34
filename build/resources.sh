#!/usr/bin/env bash
# Does what the Android build does before javac: jetifies dagger-android-support, unpacks each AAR
# (its classes into target/classes, its res for aapt), compiles all resources with Debian's aapt v1
# into target/resources.ap_ with R.java, and tells Robolectric where they are.
set -euo pipefail
t=target
framework=/usr/share/android-framework-res/framework-res.apk
java -cp "$t/jetifier/*" build/Jetify.java "$t/jetifier/dagger-android-support-2.18.aar" "$t/aars/dagger-android-support-2.18.aar"

rm -rf "$t/aar" "$t/generated-sources/r" "$t/generated-sources/r-libs"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes/com/android/tools" "$t/assets" "$t/generated-sources/r" "$t/generated-sources/r-libs"
res=() packages=()
for aar in "$t"/aars/*.aar; do
  dir="$t/aar/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  # META-INF/*.kotlin_module stays: Kotlin finds top-level functions (bundleOf, findNavController) through it.
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$t/classes"
  [ -n "$(ls -A "$dir/res" 2>/dev/null)" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

# WebViewFragment reads its ids from com.eldafen.standard.R.
extra=$(IFS=:; echo "${packages[*]}"):com.eldafen.standard
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$extra"

# Kotlin compiles against the app's own R classes only; the libraries' go to javac alone.
( cd "$t/generated-sources/r" && find . -name R.java ! -path './com/eldafen/*' -exec cp --parents {} ../r-libs/ \; -delete )

# aapt v1 knows no res/navigation: the graphs live in res/xml, and R.navigation holds their ids.
awk '/public static final class xml \{/ { copy = 1 }
     { print }
     copy { block = block $0 "\n" }
     copy && /^    \}/ { copy = 0; sub(/class xml/, "class navigation", block); printf "%s", block }' \
  "$t/generated-sources/r/com/eldafen/R.java" > "$t/R.java" && mv "$t/R.java" "$t/generated-sources/r/com/eldafen/R.java"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/assets
android_custom_package=com.eldafen
PROPS
