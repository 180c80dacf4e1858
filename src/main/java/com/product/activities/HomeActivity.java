/*
 * Main screen after login. onCreate reads the logged-in user from the database, sets up the
 * toolbar, the drawer (profile header plus menu routing by item title) and the floating button,
 * and starts device registration through PjsipUtils when the user has a sender id. It then either
 * starts UCService directly or first runs SyncData, which downloads posts, reloads the campaign
 * list and starts the service. Search, search collapse, onResume and sync completion all reload
 * through CampaignHistoryFragment. AppUpdater and SyncData share the progr field for their
 * progress dialog, and onDestroy dismisses it.
 */
package com.product.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrorex.spear.R;
import com.product.db.DBAPI;
import com.product.db.tables.UserT;
import com.product.fragments.CampaignHistoryFragment;
import com.product.pjsipcore.PjsipUtils;
import com.product.selfupdater.SelfUpdaterService;
import com.product.selfupdater.SelfUtilites;
import com.product.services.ServiceMethodes;
import com.product.services.UCService;
import com.product.utilities.Configurations;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.RoundImageTransform;

public class HomeActivity extends AppCompatActivity {
    private Toolbar toolBar;
    private FloatingActionButton fab;
    private DrawerLayout mDrawerLayout;
    /**
     * Looked up by id in the inflated layout, not created here. refreshTab, refreshSearchTab and
     * refreshAllList all go through it.
     */
    private CampaignHistoryFragment campaignHistoryFragment;
    private PjsipUtils pjsipUtils;
    /**
     * Assigned at the end of onCreate's first try block. If that block throws earlier, it stays
     * null, and onResume's read then throws and is caught there.
     */
    private MySharedPrefrenceUtils prefrenceUtils;
    private UserT userT;
    private NavigationView navigationView;
    /** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
    private ProgressDialog progr = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try{
             // Loaded first because initProfileView, reached through setEvents, reads the name,
             // number and picture from userT.
             userT=DBAPI.getInstance(getApplicationContext()).getLoginUserInfo();
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction();
            // This depends on setContentView having run first, because the fragment is declared in
            // activity_home.
            campaignHistoryFragment = (CampaignHistoryFragment) fragmentManager.findFragmentById(R.id.fragment2);
            // initGUI must come before setEvents, which attaches a listener to the fab that
            // initGUI finds.
            initGUI();
            setEvents();
            // The device is registered through PjsipUtils only when MyUtilities.hasText returns
            // true for the sender id.
            if(MyUtilities.hasText(userT.getSenderId())){
                pjsipUtils=new PjsipUtils(HomeActivity.this);
                pjsipUtils.startRegistrationDevice();
            }
            prefrenceUtils=new MySharedPrefrenceUtils(getApplicationContext());
        }catch (Exception e){e.printStackTrace();}

        // This is a separate try block, so a failure in the UI setup above still lets the sync or
        // service start run.
        try{
            // If this query returns any row, only the service is started. If it returns none,
            // SyncData fetches first and starts the service when it finishes.
            if(DBAPI.getInstance(getApplicationContext()).getPostLogs(null, "1").size() > 0){
                // The static UCService.isRunning flag keeps a running service from being started
                // again.
                if(!UCService.isRunning)
                    startService(new Intent(getApplicationContext(), UCService.class));
            }else{
                new SyncData().execute("");
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * initialization
     */
    private void initGUI(){
        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try{
            // The "cam_refresh" preference makes returning to this screen reload the campaign
            // list. It is read here but not reset.
            if(prefrenceUtils.getBooleanValueByKey("cam_refresh")){
                refreshTab();
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**events*/
    private void setEvents(){
        try{
            navigationView = (NavigationView)findViewById(R.id.nav_view);
            // Without the navigation view, both the profile header and the menu routing are
            // skipped.
            if(null != navigationView){
                initProfileView(navigationView);
                setupDrawerContent(navigationView);
            }
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // This is the same member-selection screen the drawer's "New Campaign"
                        // item opens.
                        Intent intent=new Intent(getApplicationContext(), SelectMembersCampaignActivity.class);
                        startActivity(intent);
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e){e.printStackTrace();}
    }

    private void setupDrawerContent(NavigationView navigationView){
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Items are routed by their trimmed title compared ignoring case, so renaming a
                // menu title needs the matching string changed here. A title that matches nothing
                // starts nothing but still returns true.
                if(menuItem.getTitle().toString().trim().equalsIgnoreCase("New Campaign")){
                    Intent intent=new Intent(getApplicationContext(), SelectMembersCampaignActivity.class);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Spear")){
                    Intent intent=new Intent(getApplicationContext(), AboutSpearUcActivity.class);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Groups")){
                    Intent intent=new Intent(getApplicationContext(), SelectMembersProfileActivity.class);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Sender Names")){
                    Intent intent=new Intent(getApplicationContext(), SenderNamesActivity.class);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Add Funds")){
                    Intent intent=new Intent(getApplicationContext(), LoginUserProfileActivity.class);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Help")){
                    Intent intent=new Intent(getApplicationContext(), DemoViewsActivity.class);
                    intent.putExtra("isGotLogin",false);
                    startActivity(intent);
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Check App Updates")){
                    // The update check runs only when online. Otherwise a toast is shown and no
                    // task starts.
                    if(MyUtilities.isOnline(getApplicationContext())){
                        new AppUpdater().execute("");
                    }else
                        MyUtilities.showToast(getApplicationContext(),"No internet connection.");
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Bug Report")){
                    sendBugReport();
                }else if(menuItem.getTitle().toString().trim().equalsIgnoreCase("Chat")){
                    Intent intent=new Intent(getApplicationContext(), ChatThreadsActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
    }

    private void initProfileView(NavigationView navigationView){
        try{
            // The header is inflated with no parent and then added through addHeaderView at the
            // end of this block.
            View viewHeader = LayoutInflater.from(getApplicationContext()).inflate(R.layout.drawer_header, null);
            TextView txtProfile = (TextView)viewHeader.findViewById(R.id.txt_profile_name);
            // Concatenating with "" turns a null name into the text "null" instead of throwing.
            txtProfile.setText(""+userT.getDisplayName());
            TextView txtNumber = (TextView)viewHeader.findViewById(R.id.txt_profile_number);
            txtNumber.setText(""+userT.getMobileNumber());
            ImageView accountImageView = (ImageView)viewHeader.findViewById(R.id.profile_pic);
            // When MyUtilities.hasText returns true for the picture name, it is appended to the
            // remote profile picture base path; otherwise the bundled placeholder is shown.
            if(MyUtilities.hasText(userT.getProfilePic())){
                Glide.with(this)
                        .load(new Configurations(getApplicationContext()).getRemoteProfilePic().trim() + userT.getProfilePic())
                        .transform(new RoundImageTransform(this))
                        .into(accountImageView);
            }else {
                Glide.with(this)
                        .load(R.drawable.nopic)
                        .transform(new RoundImageTransform(this))
                        .into(accountImageView);
            }

            // Tapping the picture opens the same profile screen as the "Add Funds" drawer item.
            accountImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getApplicationContext(),LoginUserProfileActivity.class);
                    startActivity(intent);
                }
            });
            navigationView.addHeaderView(viewHeader);
        } catch (Exception e) {e.printStackTrace(); }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home_act, menu);

        SearchView searchView =(SearchView) menu.findItem(R.id.action_search).getActionView();//get Action View
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener(){
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The fragment is filtered only when MyUtilities.hasText returns true for the
                // query. Returning false leaves submit handling to the SearchView.
                if(MyUtilities.hasText(query)){
                    refreshSearchTab(query);
                }
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {return false; }
        });

        // Collapsing the search action reloads the full list through refreshTab. Returning true
        // lets both expand and collapse proceed.
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.action_search), new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                refreshTab();
                return true;
            }
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        return true;
    }

    private void refreshSearchTab(String search){
        campaignHistoryFragment.refreshList(search);
    }
    private void refreshTab(){
        campaignHistoryFragment.refreshListViewData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Home opens the drawer. The refresh case has no break, so after starting SyncData it
        // continues into default and returns the superclass result.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            case R.id.menu_refreshItem:
                new SyncData().execute();
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Send bug report
     */
    private void sendBugReport(){
        // The send intent uses a single-recipient array and a "text/html" type. The chooser lets
        // the user pick the mail app.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String aEmailList[] = {"bug.report@company.example"};
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reg : Spear UC Bug Report ");
        startActivity(Intent.createChooser(emailIntent, "Bug Report:"));
    }

    /**
     * Fetches app details from SelfUpdaterService in the background. The returned string is always
     * empty and is not read.
     */
    class AppUpdater extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try{
                SelfUpdaterService.getAppDetails(getApplicationContext());
            }catch (Exception e){e.printStackTrace();}
            return "";
        }
        @Override
        protected void onPreExecute() {
            // The dialog is shown with empty title and message, then its content is replaced by
            // custom_progress_dialog on a transparent window. In this way only the custom layout
            // is visible.
            progr = ProgressDialog.show(HomeActivity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        @Override
        protected void onPostExecute(String result) {
            if(null != progr) progr.dismiss();
            // The toast appears only when SelfUtilites.checkDeviceDetails returns false. Nothing
            // else here handles the true case.
            if(!SelfUtilites.checkDeviceDetails(getApplicationContext())){
                MyUtilities.showToast(getApplicationContext(),"No updates available.");
            }
        }
    }

    /**
     * Downloads all posts through ServiceMethodes when online. When offline, doInBackground does
     * nothing, yet onPostExecute still reloads the list and starts the service.
     */
    class SyncData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try{
                if(MyUtilities.isOnline(getApplicationContext())){
                    ServiceMethodes.getAllPost(getApplicationContext());
                }
            }catch (Exception e){e.printStackTrace();}
            return "";
        }
        @Override
        protected void onPreExecute() {
            progr = ProgressDialog.show(HomeActivity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        @Override
        protected void onPostExecute(String result) {
            // No null check is needed here, because onPreExecute of this same task assigned progr.
            progr.dismiss();
            // A screen recreated meanwhile (rotation) loads its own list.
            if(!getSupportFragmentManager().isDestroyed())
                refreshAllList();
            // The service is started after every sync, whether or not the device was online.
            if(!UCService.isRunning)
                startService(new Intent(getApplicationContext(), UCService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // A task still running would leave its dialog on this closed window; its own dismiss then
        // does nothing.
        if(null != progr) progr.dismiss();
        super.onDestroy();
    }

    /**
     * Does the same reload as refreshTab. It is used when a sync completes.
     */
    private void refreshAllList(){
        campaignHistoryFragment.refreshListViewData();
    }
}
