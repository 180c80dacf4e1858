/*
 * startUp has to run before initGUI, because initGUI needs the path both to name the file and to
 * choose between preview and name. setEvents then wires the send button, which hands the path back
 * unchanged.
 */
package com.product.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.utilities.ContentType;

import java.io.File;

/**
 * Shows the file picked in the gallery (the "path" extra): an image is previewed, any other file
 * shows its name. Confirming returns the same "path" with RESULT_OK; back returns nothing.
 */
public class SendMediaFilesActivity extends AppCompatActivity {

	private Toolbar toolBar;
	private ImageView imgPreview;
	private TextView txtFileName;
	private Button btnSend;
	/**
	 * Starts as "" for a launch without extras; bundle.getString still sets null when the extras
	 * hold no "path".
	 */
	private String filePath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_media_files);
		startUp();
		initGUI();
		setEvents();
	}

	private void startUp() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			filePath = bundle.getString("path");
		}
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Send File");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		imgPreview = (ImageView) findViewById(R.id.img_preview);
		txtFileName = (TextView) findViewById(R.id.txt_file_name);
		btnSend = (Button) findViewById(R.id.btn_send);
		// Prefixing "" keeps a null path out of the File constructor as the text "null". Only the
		// last path part is shown, so "/sdcard/DCIM/a.jpg" gives "a.jpg".
		String name = new File("" + filePath).getName();
		txtFileName.setText(name);
		// The choice rests on the name alone, checked against ContentType.images. A match shows
		// only the preview, and anything else shows only the name.
		if (ContentType.isThatFile(name, ContentType.images)) {
			imgPreview.setImageURI(Uri.fromFile(new File(filePath)));
			txtFileName.setVisibility(View.GONE);
		} else {
			imgPreview.setVisibility(View.GONE);
		}
	}

	private void setEvents() {
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("path", filePath);
				// The caller gets back exactly the value it sent in "path".
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// No result is set, so the caller receives the default RESULT_CANCELED.
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
