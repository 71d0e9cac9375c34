/*
 * Hosts a web page in a WebView and connects it to the device's camera, gallery, image storage and
 * runtime permissions. On a fresh start, onFragmentViewCreated shows the splash and runs the
 * camera and storage permission checks, then registers with connectivityProvider. The first
 * onConnectionStateChanged either loads the page or shows the no-connection view. Later calls
 * reload only if the page has not finished loading. onShowFileChooser stores the page's callback
 * and the camera file path, and onActivityResult reads both and clears them. Downloads go through
 * saveImage on a worker thread, and openImage is then posted back to the UI thread.
 */
package com.eldafen.ui.webView

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.util.Log
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.google.android.material.snackbar.Snackbar
import com.eldafen.R
import com.eldafen.common.hasInternet
import com.eldafen.connectivity.base.ConnectivityProvider.NetworkState
import com.eldafen.ui.base.BaseFragment

import java.io.BufferedInputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern

/**
 * All view work goes through rootView or requireView, so these helpers only act while a view
 * exists; connectivity changes arrive through onConnectionStateChanged.
 */
class WebViewFragment : BaseFragment() {

    /**
     * Required dialogs are shown with a tag, so a recreated view can find them again by tag and
     * re-attach their listener; denied dialogs are shown untagged.
     */
    private var cameraPermissionRequiredDialog: SimpleDialog? = null
    private var cameraPermissionDeniedDialog: SimpleDialog? = null

    private var storagePermissionRequiredDialog: SimpleDialog? = null
    private var storagePermissionDeniedDialog: SimpleDialog? = null

    /**
     * Set by onShowFileChooser and answered exactly once in onActivityResult, which then clears
     * it; an older pending callback is answered with null before it is replaced.
     */
    private var fileChooserCallback: ValueCallback<Array<Uri>>? = null
    /**
     * The camera temp file's absolute path with the "file:" prefix, or null when no capture file
     * is pending.
     */
    private var cameraPhotoPath: String? = null

    /**
     * Stays true until the explanation dialog has been shown once; after that, a check requests
     * the permission directly. It is saved in onSaveInstanceState.
     */
    private var isCameraPermissionCheckRequired = true
    private var isStoragePermissionCheckRequired = true
    /**
     * Separates the first connectivity callback, which sets up the screen, from later callbacks,
     * which only react to changes.
     */
    private var isFirstStart = true
    /**
     * Set by onPageFinished; while it is false, a regained connection loads the page again.
     */
    private var isWebViewPageLoaded = false

    override fun getLayoutId() = R.layout.fragment_web_view

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The instance and its fields, including the pending chooser callback and the dialogs,
        // survive configuration changes; only the view is rebuilt.
        retainInstance = true
    }

    override fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?, createdFirstTime: Boolean) {
        // On restore, the flags come from the bundle and any dialog still on screen is found by
        // its tag, so no second dialog or request is started.
        if (savedInstanceState != null) {
            isCameraPermissionCheckRequired = savedInstanceState.getBoolean(EXTRA_CAMERA_PERMISSION_CHECK_REQUIRED)
            childFragmentManager.findFragmentByTag(CAMERA_DIALOG_TAG)?.let {
                cameraPermissionRequiredDialog = it as SimpleDialog
            }

            isStoragePermissionCheckRequired = savedInstanceState.getBoolean(EXTRA_STORAGE_PERMISSION_CHECK_REQUIRED)
            childFragmentManager.findFragmentByTag(STORAGE_DIALOG_TAG)?.let {
                storagePermissionRequiredDialog = it as SimpleDialog
            }
        } else {
            // Both checks run in turn, so on a first launch without either permission, both
            // explanation dialogs are shown.
            showSplash()
            requestCameraPermissionIfNeeded()
            requestStoragePermissionIfNeeded()
        }

        // Listeners are attached here, whatever the network, so that dismissing an explanation
        // dialog triggers the system permission request.
        cameraPermissionRequiredDialog?.listener = { requestRequiredCameraPermissions() }
        storagePermissionRequiredDialog?.listener = { requestRequiredStoragePermissions() }
            connectivityProvider.addListener(this)
    }

    override fun onDestroy() {
        // The provider outlives this fragment; a change after it is gone would find no view.
        connectivityProvider.removeListener(this)
        super.onDestroy()
    }

    /**
     * Saving the flags keeps a recreated screen from showing an explanation dialog a second time.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(EXTRA_CAMERA_PERMISSION_CHECK_REQUIRED, isCameraPermissionCheckRequired)
        outState.putBoolean(EXTRA_STORAGE_PERMISSION_CHECK_REQUIRED, isStoragePermissionCheckRequired)
        super.onSaveInstanceState(outState)
    }

    /**
     * Handles only the chooser's result code, and only while a callback is waiting. A gallery pick
     * yields its content URI. An OK with no data yields the camera file URI, for example
     * "file:/…/JPEG_x_123.jpg".
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != INPUT_FILE_REQUEST_CODE || fileChooserCallback == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }

        var results: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK) {
            if (data == null || data.dataString.isNullOrBlank()) {
                // If there is not data, then we may have taken a photo
                if (cameraPhotoPath != null) {
                    results = arrayOf(Uri.parse(cameraPhotoPath))
                }
            } else {
                data.dataString?.let {
                    results = arrayOf(Uri.parse(it))
                }
                // A picked image leaves the camera's temp file empty, so it is removed.
                cameraPhotoPath?.takeIf { File(it.removePrefix(PREFIX_FILE_PATH)).length() == 0L }?.let { deleteFile(it) }
            }
        }

        // A cancelled chooser leaves an unused temp file, which is deleted; deleteFile ignores a
        // null path.
        if (resultCode == Activity.RESULT_CANCELED) {
            deleteFile(cameraPhotoPath)
        }

        // The page always gets an answer, which is null on cancel or when there is no result. The
        // state is cleared so the next chooser starts clean.
        fileChooserCallback?.onReceiveValue(results)
        fileChooserCallback = null
        cameraPhotoPath = null
    }

    /**
     * Strips the "file:" prefix to get a file-system path; the Boolean result of delete is
     * ignored.
     */
    private fun deleteFile(filePath: String?) {
        filePath?.let {
            val photoFilePath = filePath.removePrefix(PREFIX_FILE_PATH)
            File(photoFilePath).delete()
        }
    }

    /**
     * Each request asks for one permission, so only the first result is read. An empty result
     * array counts as denied and shows the denied dialog.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessageFromRes(R.string.camera_permission_granted)
                } else {
                    // The denied dialog is created once and shown again on later denials; it
                    // cannot be cancelled, so it must be dismissed.
                    if (cameraPermissionDeniedDialog == null) {
                        cameraPermissionDeniedDialog = SimpleDialog.newInstance(R.string.camera_permission_denied,
                                R.string.camera_permission_denied_explanation)
                    }
                    cameraPermissionDeniedDialog?.isCancelable = false
                    cameraPermissionDeniedDialog?.show(childFragmentManager, null)
                }
            }
            REQUEST_STORAGE_PERMISSION -> {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showMessageFromRes(R.string.storage_permission_granted)
                } else {
                    if (storagePermissionDeniedDialog == null) {
                        storagePermissionDeniedDialog = SimpleDialog.newInstance(R.string.storage_permission_denied,
                                R.string.storage_permission_denied_explanation)
                    }
                    storagePermissionDeniedDialog?.isCancelable = false
                    storagePermissionDeniedDialog?.show(childFragmentManager, null)
                }
            }
    }
    }

    /**
     * Runs again when the connection returns before the page has loaded, which reloads the URL. If
     * rootView is null, nothing happens.
     */
    private fun initViews() {
        rootView?.findViewById<WebView>(R.id.web_view)?.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = initWebViewClient()
            webChromeClient = initWebChromeClient()
            // The host built here is pim-client. plus ELDAFEN_DOMAIN, which isEldafenHost accepts,
            // so links within the site stay in this WebView.
            loadUrl(PREFIX_URL + "pim-client." + ELDAFEN_DOMAIN + "/fitting-room" + PARAM_API_TOKEN +
                    "YOUR_API_TOKEN" + PARAM_LOGO_PATH)
            setDownloadListener(initDownloadListener())
        }
        }

    private fun initWebViewClient(): WebViewClient = object : WebViewClient() {

        // Always returns true, so the WebView never loads a URL on its own. Hosts on
        // ELDAFEN_DOMAIN are loaded here, and any other URL goes to an external app. If no app can
        // open it, the URL is only logged.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (isEldafenHost(Uri.parse(url).host)) {
                view.loadUrl(url)
            } else {
                try {
                    Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { startActivity(this) }
                } catch (exception: ActivityNotFoundException) {
                    Log.e(TAG, "No app opens $url")
                }
            }
            return true
        }

        // Called when a page finishes; the flag it sets stops later connectivity changes from
        // reloading.
        override fun onPageFinished(view: WebView, url: String) {
            isWebViewPageLoaded = true
                hideSplash()
            }
        }

    /**
     * Matches the domain exactly, or as a suffix preceded by a dot. For example,
     * pim-client.fittingroom.example matches, but xfittingroom.example and fittingroom.example.net
     * do not. A null or empty host, as with URLs that have no host, is rejected.
     */
    private fun isEldafenHost(host: String?): Boolean {
        if (host.isNullOrEmpty()) return false
        return host.equals(ELDAFEN_DOMAIN, ignoreCase = true) ||
                host.endsWith(".$ELDAFEN_DOMAIN", ignoreCase = true)
    }

    private fun initWebChromeClient(): WebChromeClient = object : WebChromeClient() {
        // Returning true marks the message as handled; it is sent to Logcat instead of the default
        // console output.
        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            consoleMessage?.let {
                Log.d(TAG, "WebView console message: ${it.message()} -- From line " +
                        "${it.lineNumber()} of ${it.sourceId()}")
            }
            return true
        }

        // Builds a chooser whose main entry is a gallery pick, with camera capture added as an
        // extra entry. fileChooserParams is not read. Returning true tells the WebView that the
        // callback will be answered later, in onActivityResult.
        override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>,
                                       fileChooserParams: FileChooserParams?): Boolean {
            fileChooserCallback?.onReceiveValue(null)
            fileChooserCallback = filePathCallback

            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            requireActivity().apply {
                // A capture file is prepared only when some app can handle the camera intent.
                if (takePictureIntent?.resolveActivity(packageManager) != null) {
                    // Create the File where the photo should go
                    var photoFile: File? = null
                    try {
                        photoFile = createImageFile()
                        takePictureIntent.putExtra(EXTRA_PHOTO_PATH, cameraPhotoPath)
                    } catch (ex: IOException) {
                        // Error occurred while creating the File
                        showMessage("WebView is unable to create Image File. ${ex.localizedMessage}")
                    }

                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // Stored with the "file:" prefix so that Uri.parse in onActivityResult
                        // gives a file URI, and deleteFile later strips the prefix again.
                        cameraPhotoPath = "$PREFIX_FILE_PATH${photoFile.absolutePath}"
                        // A file Uri may not leave the app, so the camera gets one from FileProvider.
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile))
                    } else {
                        // Without a file to write to, the camera entry is dropped and only the
                        // gallery remains.
                        takePictureIntent = null
                    }
                }
            }

                // Create "chooser" intent to get Image
                val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = INTENT_TYPE_IMAGE
                }

            val intents = ArrayList<Intent>()
                takePictureIntent?.let { intents.add(it) }

                val chooserIntent = Intent(Intent.ACTION_CHOOSER).apply {
                    putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
                    putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
                    putExtra(Intent.EXTRA_TITLE, getString(R.string.choose_image))
                // EXTRA_INITIAL_INTENTS lists the camera entry next to the apps that can handle
                // the gallery intent.
                putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toTypedArray())
                }

            // The result comes back to onActivityResult under INPUT_FILE_REQUEST_CODE.
            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)
            return true
        }
    }

    /**
     * Saving opens network and storage streams, so it runs on a new thread; its outcome is posted
     * back to the UI thread. If external storage is not mounted, only a message is shown.
     */
    private fun initDownloadListener() = object : DownloadListener {
            override fun onDownloadStart(sourcePath: String?, userAgent: String?, contentDisposition: String?,
                                       mimeType: String?, contentLength: Long) {
            if (isExternalStorageWritable()) {

                requireView().findViewById<ProgressBar>(R.id.web_view_progress_bar).apply {
                    visibility = View.VISIBLE
                }

                Thread {
                    try {
                        // An empty source is turned into an IllegalStateException, so it is logged
                        // like the other expected failures.
                        if (sourcePath.isNullOrEmpty()) throw IllegalStateException("Source can't be null or empty.")
                        val imageUri = saveImage(sourcePath)
                        // The screen may be gone by now; then there is nothing to update.
                        activity?.runOnUiThread {
                            view?.findViewById<ProgressBar>(R.id.web_view_progress_bar)?.apply { visibility = View.GONE}
                            view?.let { openImage(imageUri) }
                        }
                    } catch (exception: Exception) {
                        // Only the three failure types that saveImage declares are logged; any
                        // other exception is rethrown on the worker thread.
                        when (exception) {
                            is IOException, is IllegalStateException, is SecurityException -> {
                                Log.e(TAG, exception.localizedMessage ?: exception.stackTrace.toString())
                            }
                            else -> throw exception
                        }
                    } finally {
                        // Hides the progress bar whatever the outcome, including failures where
                        // the success branch never ran.
                        activity?.runOnUiThread {
                            view?.findViewById<ProgressBar>(R.id.web_view_progress_bar)?.apply { visibility = View.GONE }
                        }
                    }
                }.start()
                } else {
                showMessageFromRes(R.string.download_error_storage)
                }
            }
        }

    /**
     * Inserts a MediaStore row, opens an output stream to it, and fills it from a URL or from
     * base64 data. Any failure deletes the row so no empty entry is left, and the error is
     * rethrown in a reworded form. It must run off the main thread.
     */
    @Throws(IOException::class, IllegalStateException::class, SecurityException::class)
    internal fun saveImage(sourcePath: String): Uri {
        var outputStream: OutputStream? = null
        var imageUri: Uri? = null

        val contentValues = prepareContentValues()
        val contentResolver: ContentResolver = requireActivity().applicationContext.contentResolver

            val isValidUrl = sourcePath.contains(PREFIX_URL)
        // Lazy, so the URL is opened only on the download branch; base64 sources never touch the
        // network.
        val lazyInputStream = lazy {BufferedInputStream(URL(sourcePath).openStream())}
        val inputStream by lazyInputStream

        try {
            imageUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
                    ?: throw IllegalStateException("Failed to create new MediaStore record. Uri is null")
            outputStream = contentResolver.openOutputStream(imageUri)
                    ?: throw IOException("Failed to get output stream.")

            if (isValidUrl) saveImageFromUrl(outputStream, inputStream) else saveImageFromBase64(sourcePath, outputStream)
            return imageUri
        } catch (exception: Exception) {
            imageUri?.let { contentResolver.delete(it, null, null) }
            // An IOException gets a download message, and a SecurityException is replaced by a
            // storage-permission message. Any other exception, such as IllegalStateException,
            // passes through unchanged.
            throw when (exception) {
                is IOException -> IOException("WebView is unable to create Image File for download. ${exception.localizedMessage}")
                is SecurityException -> SecurityException("Can't download file. Storage permission is not granted")
                else -> exception
            }
        } finally {
            // The output stream is null when opening it failed, so there is nothing to close.
            outputStream?.close()
            // Only a stream that was opened is closed, so closing never opens it or retries it.
            if (lazyInputStream.isInitialized()) inputStream.close()
        }
    }

    /**
     * Copies in chunks of up to DEFAULT_BUFFER_SIZE_IN_BYTES until read returns -1. For example,
     * 10,000 bytes may arrive as 4096, 4096, then 1808. A failed write is reported as a lack of
     * space, while a failed read propagates as an IOException.
     */
    private fun saveImageFromUrl(outputStream: OutputStream, inputStream: BufferedInputStream) {
        val downloadedBytes = ByteArray(DEFAULT_BUFFER_SIZE_IN_BYTES)
        var bytesRead: Int
        while ((inputStream.read(downloadedBytes).also { bytesRead = it }) != -1) {
            try {
                outputStream.write(downloadedBytes, 0, bytesRead)
            } catch (exception: IOException) {
                throw IllegalStateException("There is Insufficient Space on the Device")
            }
        }
    }

    /**
     * Decodes the data to a Bitmap and re-encodes it as JPEG at quality 95, which matches
     * MIME_TYPE_JPG whatever the source format was. A null decode becomes an IOException.
     */
    private fun saveImageFromBase64(sourcePath: String, outputStream: OutputStream) {
        val base64String = parseBase64(sourcePath)
        val bitmap = decodeBitmapFromBase64(base64String)
                ?: throw IOException("Failed decode Bitmap From Base64. Result is null")
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
            throw IOException("Failed to save bitmap.")
        }
    }

    /**
     * The format has second resolution, so two saves within the same second get the same name.
     */
    private fun getTimeStamp(): String {
        val sdf = SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * MediaStore stores DATE_TAKEN in milliseconds and DATE_ADDED in seconds, which is why only
     * the second value is divided by 1000.
     */
    private fun prepareContentValues(): ContentValues {
        val imageName = "$PREFIX_IMAGE_NAME${getTimeStamp()}"
        val contentValues = ContentValues()
        contentValues.apply {
            put(MediaStore.Images.ImageColumns.TITLE, imageName)
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, imageName)
            put(MediaStore.Images.ImageColumns.MIME_TYPE, MIME_TYPE_JPG)
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
        }
        return contentValues
    }

    /**
     * Must run on the UI thread; the Snackbar's action opens the saved image's content URI in a
     * viewer app. If rootView is null, nothing is shown.
     */
    internal fun openImage(imageUri: Uri) {
        rootView?.let {
            Snackbar.make(it, R.string.file_downloaded, Snackbar.LENGTH_LONG)
                    .setAction(R.string.open_file) { _ ->
                        Intent(Intent.ACTION_VIEW).apply {
                            setDataAndType(imageUri, INTENT_TYPE_IMAGE)
                            startActivity(this)
                        }
                    }.apply {
                        setActionTextColor(ContextCompat.getColor(requireContext(), R.color.accent))
                show()
                    }
                }
            }

    /**
     * The lookbehind takes everything after the first "base64,", including line breaks because of
     * DOTALL. With no marker, the result is an empty string; any exception shows a message and
     * also returns an empty string.
     */
    private fun parseBase64(sourcePath: String): String {
        return try {
            val pattern = Pattern.compile("((?<=base64,).*\\s*)", Pattern.DOTALL or Pattern.MULTILINE)
            val matcher = pattern.matcher(sourcePath)
            if (matcher.find()) matcher.group().toString() else ""
        } catch (exception: Exception) {
            showMessage("Can't parse Base64 String. ${exception.localizedMessage}")
            ""
        }
    }

    /**
     * Base64.DEFAULT accepts line breaks in the input. decodeByteArray returns null when the bytes
     * are not an image.
     */
    private fun decodeBitmapFromBase64(base64String: String): Bitmap? {
        return Base64.decode(base64String, Base64.DEFAULT).let {
            BitmapFactory.decodeByteArray(it, 0, it.size)
        }
        }

    /**
     * Only the MEDIA_MOUNTED state counts as writable; a read-only mount fails this check.
     */
    internal fun isExternalStorageWritable() = Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()

    /**
     * Below Android M, permissions are granted at install, so nothing happens there. The first
     * missing check shows a non-cancelable explanation whose listener requests the permission;
     * later checks request it directly.
     */
    private fun requestCameraPermissionIfNeeded() {
        // Check self permission at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) !=
                PackageManager.PERMISSION_GRANTED) {

            // Display permission request explanation dialog or request required permissions
            if (isCameraPermissionCheckRequired) {
                if (cameraPermissionRequiredDialog == null) {
                    cameraPermissionRequiredDialog = SimpleDialog.newInstance(R.string.camera_permission_required,
                            R.string.camera_permission_required_explanation)
                }
                cameraPermissionRequiredDialog?.isCancelable = false
                cameraPermissionRequiredDialog?.show(childFragmentManager, CAMERA_DIALOG_TAG)
                isCameraPermissionCheckRequired = false
            } else {
                requestRequiredCameraPermissions()
            }
        }
    }

    /**
     * Follows the same steps as the camera check, for WRITE_EXTERNAL_STORAGE, with its own flag,
     * dialog and tag.
     */
    private fun requestStoragePermissionIfNeeded() {
        // Check self permission at runtime
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
            PackageManager.PERMISSION_GRANTED) {

            // Display permission request explanation dialog or request required permissions
            if (isStoragePermissionCheckRequired) {
                if (storagePermissionRequiredDialog == null) {
                    storagePermissionRequiredDialog = SimpleDialog.newInstance(R.string.storage_permission_required,
                            R.string.storage_permission_required_explanation)
                }
                storagePermissionRequiredDialog?.isCancelable = false
                storagePermissionRequiredDialog?.show(childFragmentManager, STORAGE_DIALOG_TAG)
                isStoragePermissionCheckRequired = false
            } else {
                requestRequiredStoragePermissions()
            }
        }
    }

    /**
     * Fragment.requestPermissions sends the answer to this fragment's onRequestPermissionsResult
     * under REQUEST_CAMERA_PERMISSION.
     */
    private fun requestRequiredCameraPermissions() {
        requestPermissions(CAMERA_PERMISSION, REQUEST_CAMERA_PERMISSION)
    }

    private fun requestRequiredStoragePermissions() {
        requestPermissions(STORAGE_PERMISSION, REQUEST_STORAGE_PERMISSION)
    }

    /**
     * createTempFile adds a generated part between the prefix and ".jpg", so two captures in the
     * same second do not collide. An IOException is reported by onShowFileChooser.
     */
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat(DATE_FORMAT, Locale.getDefault()).format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                imageFileName, /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        )
    }

    private fun showSplash() {
        getSplashView()?.visibility = View.VISIBLE
            }

    private fun hideSplash() {
        getSplashView()?.visibility = View.GONE
    }

    /**
     * Looked up anew on each call; it returns null when there is no root view.
     */
    private fun getSplashView() = rootView?.findViewById<View>(com.eldafen.standard.R.id.splash_view_container)

    /**
     * The first callback sets up the initial screen; each later callback is treated as a change.
     */
    override fun onConnectionStateChanged(state: NetworkState) {
        if (isFirstStart) {
            isFirstStart = false
            handleConnectionInitial(state)
        } else {
            handleConnectionChanged(state)
        }
                }

    /**
     * With internet, the page is loaded behind the splash; without it, only the no-connection view
     * is shown.
     */
    private fun handleConnectionInitial(state: NetworkState) {
        if (state.hasInternet()) {
            showSplash()
            initViews()
        } else {
            showNoConnectionError()
        }
            }

    /**
     * When the connection returns, the error view is hidden and the page is loaded only if it
     * never finished. When it is lost, the splash is hidden and the error view is shown above any
     * page already loaded.
     */
    private fun handleConnectionChanged(state: NetworkState) {
        if (state.hasInternet()) {
            hideNoConnectionError()
            if (!isWebViewPageLoaded) {
                showSplash()
                initViews()
            }
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.splash_view_container)?.visibility = View.GONE
            showNoConnectionError()
        }
    }

    private fun showNoConnectionError() {
        requireView().findViewById<ConstraintLayout>(R.id.no_connection_view_container)?.visibility = View.VISIBLE
    }

    private fun hideNoConnectionError() {
        requireView().findViewById<ConstraintLayout>(R.id.no_connection_view_container)?.visibility = View.GONE
    }

    companion object {

        private const val TAG = "WebViewFragment"

        private val CAMERA_PERMISSION = arrayOf(Manifest.permission.CAMERA)
        private val STORAGE_PERMISSION = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

        // Param
        private const val PREFIX_URL = "https://"
        private const val ELDAFEN_DOMAIN = "fittingroom.example"

        // Request
        private const val INPUT_FILE_REQUEST_CODE = 101
        private const val EXTRA_PHOTO_PATH = "PhotoPath"

        //Permissions
        private const val EXTRA_CAMERA_PERMISSION_CHECK_REQUIRED = "extra_camera_permission_check_required"
        private const val EXTRA_STORAGE_PERMISSION_CHECK_REQUIRED = "extra_storage_permission_check_required"
        private const val CAMERA_DIALOG_TAG = "camera_tag"
        private const val STORAGE_DIALOG_TAG = "storage_tag"
        /**
         * The two request codes differ so that onRequestPermissionsResult can tell the answers
         * apart.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1000
        private const val REQUEST_STORAGE_PERMISSION = 2000

        // Others
        private const val PREFIX_FILE_PATH = "file:"
        private const val INTENT_TYPE_IMAGE = "image/*"
        private const val PREFIX_IMAGE_NAME = "Fittingroom_"
        private const val MIME_TYPE_JPG = "image/jpeg"
        private const val DATE_FORMAT = "yyyyMMdd_HHmmss"
        /**
         * The chunk size used by saveImageFromUrl for each read and write.
         */
        private const val DEFAULT_BUFFER_SIZE_IN_BYTES = 4096
        private const val PARAM_API_TOKEN = "?api_token="
        private const val PARAM_LOGO_PATH = "&&logo_path="
    }

    }
