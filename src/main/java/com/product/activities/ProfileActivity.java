/*
 * Builds the views in initGUI and then fills them once in showProfile from a single database
 * lookup. The order matters because showProfile writes into the text views that initGUI finds. The
 * picture is always the bundled placeholder, and a lookup that throws leaves the fields as the
 * layout has them.
 */
package com.product.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrorex.spear.R;
import com.product.db.DBAPI;
import com.product.db.tables.HierarchyEmployeT;
import com.product.utilities.MyUtilities;
import com.product.utilities.RoundImageTransform;

/**
 * Shows one hierarchy member: name, designation and number. The member is the "id" extra (empId),
 * read from the stored hierarchy.
 */
public class ProfileActivity extends AppCompatActivity {

	private Toolbar toolBar;
	private TextView txtName, txtDesign, txtNumber;
	private ImageView imgPic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initGUI();
		showProfile();
	}

	private void initGUI() {
		toolBar = (Toolbar) findViewById(R.id.toolbar);
		toolBar.setTitle("Profile");
		setSupportActionBar(toolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtDesign = (TextView) findViewById(R.id.txt_design);
		txtNumber = (TextView) findViewById(R.id.txt_number);
		imgPic = (ImageView) findViewById(R.id.img_profile_pic);
		// Loads the bundled placeholder through RoundImageTransform, not a picture of the member.
		Glide.with(this).load(R.drawable.nopic).transform(new RoundImageTransform(this)).into(imgPic);
	}

	private void showProfile() {
		try {
			HierarchyEmployeT employeT = DBAPI.getInstance(getApplicationContext())
					.getHierarchyEmpByEmpId(getIntent().getStringExtra("id"));
			// null when the member is not in the stored hierarchy.
			if (employeT == null) {
				MyUtilities.showToast(getApplicationContext(), "No details found");
			} else {
				// Prefixing "" turns a null name into the text "null" rather than handing null to
				// setText.
				txtName.setText("" + employeT.getEmpName());
				// Designation and number fall back to "---" whenever MyUtilities.hasText rejects
				// them.
				txtDesign.setText(MyUtilities.hasText(employeT.getDesignation()) ? employeT.getDesignation() : "---");
				txtNumber.setText(MyUtilities.hasText(employeT.getContactNumber()) ? employeT.getContactNumber() : "---");
			}
		} catch (Exception e) {
			// A failure here is only logged, and the screen stays open with whatever text was
			// already set.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
