/*
 * Lets the user pick an image or a PDF through the system chooser and returns it to the caller
 * with this activity's own result codes. An image comes back as a string id under "path" and a PDF
 * as its Uri under "uri". A cancelled or unexpected result finishes with the fail code.
 */
package com.solralix.sdk.idnowonboarding.steps.onboardingsteps.pickfile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.solralix.sdk.idnowonboarding.R

class PickFileActivity : AppCompatActivity() {
	private lateinit var imageView: ImageView
	val TAG: String = "PickFileActivity"
	companion object {
		/**
		 * Callers compare against FILE_PICKER_RESULT_CODE_OK and FILE_PICKER_RESULT_CODE_FAIL, not
		 * Activity.RESULT_OK. The PICK_ codes tell the two chooser requests apart in
		 * onActivityResult.
		 */
		val FILE_PICKER_REQUEST_CODE = 1000
		val FILE_PICKER_RESULT_CODE_OK = 1001
		val FILE_PICKER_RESULT_CODE_FAIL = 1002

		val PICK_PICTURE_REQUEST_CODE = 100
		val PICK_PDF_REQUEST_CODE = 101
	}
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_pick_file)

		imageView = findViewById(R.id.imageView)

		val btnImage = findViewById<Button>(R.id.buttonImage)
		btnImage.setOnClickListener {
			val intent = Intent(Intent.ACTION_GET_CONTENT)
			intent.type = "image/*"
			startActivityForResult(Intent.createChooser(intent, "Completar la acción usando:"), PICK_PICTURE_REQUEST_CODE)
		}
		val btnPdf = findViewById<Button>(R.id.buttonPdf)
		btnPdf.setOnClickListener {
			val intent = Intent(Intent.ACTION_GET_CONTENT)
			intent.type = "application/pdf"
			// Only the PDF request limits the chooser to content that can be opened as a stream.
			intent.addCategory(Intent.CATEGORY_OPENABLE)
			startActivityForResult(Intent.createChooser(intent, "Completar la acción usando:"), PICK_PDF_REQUEST_CODE)
		}
	}
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)

		// A chooser dismissed without a choice arrives here with a non-OK code and ends as a
		// failure.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == PICK_PICTURE_REQUEST_CODE) {
				val imageUri = data?.data
				Log.d(TAG, "uri path: ${imageUri?.path}")
				// The part after ':' of the document path is returned as the file path
				val mediaDocId = imageUri?.path?.takeIf { imageUri != null }?.split(":")
				// For example, "/document/image:42" splits into ["/document/image", "42"], which
				// gives "42". A media Uri's path has no ':' ("/external/images/media/42"); its last
				// segment, the same id, is returned.
				val path = mediaDocId?.getOrNull(1) ?: imageUri?.lastPathSegment
				Log.d(TAG, "path: $path")
				val resultIntent = Intent()
				// If the chooser returns no data, the extra is null but the result is still the OK
				// code.
				resultIntent.putExtra("path", path)
				setResult(FILE_PICKER_RESULT_CODE_OK, resultIntent)
				finish()
			} else if (requestCode == PICK_PDF_REQUEST_CODE) {
				val uri = data?.data
				Log.d(TAG, "uri path: ${uri?.path}")
				val resultIntent = Intent()
				// The whole Uri is passed as a Parcelable extra, unlike the image branch, which
				// keeps only the id.
				resultIntent.putExtra("uri", uri)
				setResult(FILE_PICKER_RESULT_CODE_OK, resultIntent)
				finish()
			} else {
				pickError()
			}
		} else {
			Log.e("ERRORPICK", "PICKERROR")
			pickError()
		}
	}
	fun pickError() {
		val resultIntent = Intent()
		setResult(FILE_PICKER_RESULT_CODE_FAIL, resultIntent)
		finish()
	}

}
