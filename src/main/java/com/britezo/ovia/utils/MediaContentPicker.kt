package com.britezo.ovia.utils

import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File
import java.io.IOException

/**
 * Takes a photo with the camera or picks an image from the gallery for a fragment or activity,
 * and hands back the path of a local copy. The launchers are registered by start() (also named
 * initialize() and register()), which must run before the host is started; release() drops them.
 * A request made without a callback reports to the host when it is a [Listener].
 */
class MediaContentPicker private constructor(
    private val caller: ActivityResultCaller,
    private val context: () -> Context,
) {
    constructor(fragment: Fragment) : this(fragment, { fragment.requireContext() })

    constructor(activity: ComponentActivity) : this(activity, { activity })

    interface Listener {
        fun onImageCreated(imgPath: String)
    }

    private var cameraLauncher: ActivityResultLauncher<Uri>? = null
    private var galleryLauncher: ActivityResultLauncher<String>? = null
    private var photoFile: File? = null
    private var onImage: ((String) -> Unit)? = null
    private var onCancel: (() -> Unit)? = null
    private var addToGallery = false
    private var cropEnabled = false

    fun start() {
        if (cameraLauncher != null) return
        cameraLauncher = caller.registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
            val file = photoFile
            if (saved && file != null) {
                if (addToGallery) {
                    MediaStore.Images.Media.insertImage(
                        context().contentResolver, file.absolutePath, file.name, null
                    )
                }
                deliver(file.absolutePath)
            } else {
                cancel()
            }
        }
        galleryLauncher = caller.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) {
                val path = try {
                    processImage(uri, false)
                } catch (e: IOException) {
                    null
                }
                if (path != null) deliver(path) else cancel()
            } else {
                cancel()
            }
        }
    }

    fun initialize() = start()

    fun register() = start()

    fun release() {
        cameraLauncher?.unregister()
        galleryLauncher?.unregister()
        cameraLauncher = null
        galleryLauncher = null
        reset()
    }

    /** Forgets the pending request and its callbacks. */
    fun reset() {
        onImage = null
        onCancel = null
        photoFile = null
    }

    /** Camera photos are also saved to the device's gallery. */
    fun setAddToGallery(addToGallery: Boolean) {
        this.addToGallery = addToGallery
    }

    /** Kept for callers that place the picker's menu; the system pickers take no margins. */
    fun setMargins(horizontal: Float, vertical: Float) {
    }

    /** Kept for callers that ask for cropping; images are handed back uncropped. */
    fun setCropEnabled(enabled: Boolean) {
        cropEnabled = enabled
    }

    fun setShowCropOption() {
        cropEnabled = true
    }

    fun takePhoto(onCameraImage: ((String) -> Unit)? = null) {
        val ctx = context()
        val file = File.createTempFile("photo_", ".jpg", ctx.cacheDir)
        photoFile = file
        onImage = onCameraImage
        onCancel = null
        val uri = FileProvider.getUriForFile(ctx, FileStorageUtils.getFileProviderAuthority(ctx), file)
        checkNotNull(cameraLauncher) { "MediaContentPicker.start() was not called" }.launch(uri)
    }

    fun pickFromCamera(onCameraImage: ((String) -> Unit)? = null) = takePhoto(onCameraImage)

    fun captureFromCamera(onCameraImage: ((String) -> Unit)? = null) = takePhoto(onCameraImage)

    fun pickFromGallery(onGalleryImage: ((String) -> Unit)? = null) {
        onImage = onGalleryImage
        onCancel = null
        checkNotNull(galleryLauncher) { "MediaContentPicker.start() was not called" }.launch("image/*")
    }

    fun pickImage(onGalleryImage: ((String) -> Unit)? = null) = pickFromGallery(onGalleryImage)

    /** Takes a photo with the camera for the timeline's cover photo (its "Take photo", onConfirm). */
    fun onImageChosen(onImage: (String) -> Unit) = takePhoto(onImage)

    /** A pick still pending when the host resumes hands its image to onImage. */
    fun onImageChosenResume(onImage: (String) -> Unit) {
        if (this.onImage != null) this.onImage = onImage
    }

    /** Picks any image or video; onCancel runs when nothing is chosen. */
    fun pickMedia(onMedia: (String) -> Unit, onCancel: () -> Unit) {
        onImage = onMedia
        this.onCancel = onCancel
        checkNotNull(galleryLauncher) { "MediaContentPicker.start() was not called" }.launch("*/*")
    }

    /**
     * Copies the content at uri into the cache folder and returns the copy's path; with
     * addToGallery the copy is also saved to the gallery.
     */
    @Throws(IOException::class)
    fun processImage(uri: Uri, addToGallery: Boolean): String {
        val ctx = context()
        val file = FileStorageUtils.copyToFile(ctx, uri)
        if (addToGallery) {
            MediaStore.Images.Media.insertImage(ctx.contentResolver, file.absolutePath, file.name, null)
        }
        return file.absolutePath
    }

    private fun deliver(path: String) {
        val callback = onImage
        if (callback != null) {
            callback(path)
        } else {
            (caller as? Listener)?.onImageCreated(path)
        }
    }

    private fun cancel() {
        onCancel?.invoke()
    }
}
