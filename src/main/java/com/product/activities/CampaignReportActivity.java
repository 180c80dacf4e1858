/*
 * Shows the stored report for one campaign, picked by the "campaignId" extra, and refreshes it
 * from the server. startUp loads the campaign row. initGUI and setEvents show the campaign's name
 * and either its message text or an audio player, and refreshList draws the report saved in the
 * campaign_report table. SyncData fetches the report in the background, saves it by updating the
 * campaign's row or inserting a new one, then calls refreshList again. refreshList sets cStatus
 * from the parsed report, and onCreate reads it to skip the automatic sync for closed or completed
 * campaigns.
 */
package com.product.activities;

import android.app.ProgressDialog;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignReportT;
import com.product.db.tables.CampaignT;
import com.product.graphs.CircleProgress;
import com.product.media.AudioPlayer;
import com.product.model.ReportSMS;
import com.product.model.ReportVoiceBroadcast;
import com.product.model.ResponseStatus;
import com.product.services.WebServices;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;

public class CampaignReportActivity extends AppCompatActivity {

    /**
     * Toolbar which consists different Menu Items.
     */
    private Toolbar toolbar;
    private TextView txtMssg, total_members;
    private LinearLayout layAdudio;
    private AudioPlayer audioPlayer;
    private CampaignReportT campaignReportT;
    private CampaignT campaignT;
    private CollapsingToolbarLayout collapsingToolbar;
    private CircleProgress circleProgress;
    private Gson gson;
    /**
     * rs is the currency text placed before each cost. cStatus starts as a value equal to neither
     * "closed" nor "completed", so a campaign with no stored report counts as still running.
     */
    private String rs, cStatus = "tt";
    private String campaignId;
    /**
     * Parallel to values: keys[i] is the label view and values[i] the value view of report row i.
     * Both report layouts fill rows by index, so the two arrays must keep the same length and
     * order.
     */
    private int keys[] = {R.id.txt_key1, R.id.txt_key2, R.id.txt_key3, R.id.txt_key4, R.id.txt_key5, R.id.txt_key6,
            R.id.txt_key7, R.id.txt_key8};
    private int values[] = {R.id.txt_value1, R.id.txt_value2, R.id.txt_value3, R.id.txt_value4, R.id.txt_value5,
            R.id.txt_value6, R.id.txt_value7, R.id.txt_value8};
    /**
     * refreshList clears this when it has already started a sync because no report was stored.
     * onCreate then does not start a second one, nor does refreshList when that sync ends.
     */
    private boolean isRun = true;
    /**
     * The running sync's progress dialog. onDestroy closes it, so it does not outlive this screen.
     */
    private ProgressDialog progr = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_report);
        startUp();
        initGUI();
        setEvents();
        // refreshList runs after initGUI because it writes into the views, and before the status
        // check because it sets cStatus.
        refreshList();

        // The check is case-insensitive. A stored report with status "Completed" or "Closed"
        // starts no sync; any other status starts one while online, unless refreshList already
        // did.
        if (!cStatus.equalsIgnoreCase("closed") && !cStatus.equalsIgnoreCase("completed")) {
            if (MyUtilities.isOnline(getApplicationContext()) && isRun) {
                new SyncData().execute();
            }
        }
    }

    private void startUp() {
        try {
            gson = new Gson();
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                campaignId = bundle.getString("campaignId");
            }
            // initGUI, setEvents, refreshList and SyncData all read campaignT, so everything after
            // this depends on the row found here.
            campaignT = DBAPI.getInstance(getApplicationContext()).getPostsById(campaignId);
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conference_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow stops any playing audio before closing, as back does.
                if (audioPlayer != null)
                    audioPlayer.stop();
                finish();
                break;

            case R.id.menu_refreshItem:
                // A manual refresh ignores isRun and cStatus, so it also syncs closed campaigns.
                // doInBackground never reads the "" argument.
                if (MyUtilities.isOnline(getApplicationContext()))
                    new SyncData().execute("");
                else
                    MyUtilities.showToast(getApplicationContext(), "No internet connection.");

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initGUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Report");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(campaignT.getpName() + "");
        txtMssg = (TextView) findViewById(R.id.txt_msg);
        layAdudio = (LinearLayout) findViewById(R.id.lay_audio);
        total_members = (TextView) findViewById(R.id.total_members);
        circleProgress = (CircleProgress) findViewById(R.id.circle_progress);
        // Read before refreshList runs, since both report layouts put it in front of the cost.
        rs = getString(R.string.Rs);
    }


    private void setEvents() {
        try {
            // Service type 2 shows the message text and no audio, type 4 shows an audio player,
            // and any other type hides both. refreshList draws type 2 with the SMS layout and
            // types 3 and 4 with the voice layout.
            if (campaignT.getServType() == 2) {
                txtMssg.setText(campaignT.getPostMssg() + "");
                layAdudio.setVisibility(View.GONE);
            } else if (campaignT.getServType() == 4) {
                txtMssg.setVisibility(View.GONE);
                if (campaignT.getFilesBody() != null) {
                    // A local file (no "http") is played regardless of connectivity, a remote file
                    // while online. A remote file while offline shows a notice instead.
                    if (!campaignT.getFilesBody().contains("http")
                            || MyUtilities.isOnline(getApplicationContext())) {
                        // The player's view goes into layAdudio, and audioPlayer is kept so up and
                        // back can stop playback.
                        audioPlayer = new AudioPlayer(getApplicationContext(), campaignT.getFilesBody()
                                + "", 2);
                        layAdudio.addView(audioPlayer.getAudioView());
                    } else {
                        txtMssg.setVisibility(View.VISIBLE);
                        txtMssg.setText("No internet connection to play audio file.");
                        layAdudio.setVisibility(View.GONE);
                    }
                }
            } else {
                layAdudio.setVisibility(View.GONE);
                txtMssg.setVisibility(View.GONE);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    private void refreshList() {
        try {

            // Null when no report has been saved for this campaign yet.
            campaignReportT = DBAPI.getInstance(getApplicationContext()).getCampaignReport(campaignId);
            // With no stored report, a sync is started once. Its onPostExecute calls refreshList
            // again to draw the result, or nothing when it failed.
            if (campaignReportT == null && MyUtilities.isOnline(getApplicationContext()) && isRun) {
                isRun = false;
                new SyncData().execute();

            } else if (campaignReportT != null && campaignT.getServType() == 2) {
                smsRefresh(campaignReportT.getReport());
            } else if (campaignReportT != null && (campaignT.getServType() == 4 || campaignT.getServType() == 3)) {
                voiceBroadCastRefresh(campaignReportT.getReport());
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    class SyncData extends AsyncTask<String, Integer, ResponseStatus> {

        @Override
        protected ResponseStatus doInBackground(final String... params) {

            // Stays null when offline or when the request throws. onPostExecute then saves nothing
            // and only redraws what is stored.
            ResponseStatus res = null;
            try {
                // Connectivity is checked again here, because it can change between starting the
                // task and running it.
                if (MyUtilities.isOnline(getApplicationContext())) {
                    res = WebServices.getDataFromServer(getApplicationContext(),
                            new Configurations(getApplicationContext()).getApi_campaign_report(),
                            WebServices.RequestCampaignReport(getApplicationContext(), campaignId), true);
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            return res;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate, with an empty title and message. Its content is swapped
            // for a custom layout on a transparent background, so only that layout shows.
            progr = ProgressDialog.show(CampaignReportActivity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(final ResponseStatus result) {
            // Dismissed on every outcome, before anything is saved or redrawn.
            progr.dismiss();
            if (result != null && result.isSucces()) {
                // The report is saved as text and parsed with Gson only when refreshList draws it.
                final String reportData = MyUtilities.replaceSqureBrace(result.getData());
                campaignReportT = new CampaignReportT();
                campaignReportT.setCampaignId(campaignId);
                campaignReportT.setDataTime(MyUtilities.getCurrentDateAndTime() + "");
                campaignReportT.setServType(campaignT.getServType());
                campaignReportT.setReport(reportData);
                // First tries an update limited to this campaign's row. sqlEscapeString quotes the
                // id, so an id of 42 gives the clause campaignId ='42'.
                final int updated = DBUtil.getDBUtil(getApplicationContext()).insertOrUpdateTable("campaign_report",
                        campaignReportT, false,
                        "campaignId =" + DatabaseUtils.sqlEscapeString(String.valueOf(campaignReportT.getCampaignId())));
                // A result of zero or less means no row matched, so the same object is written
                // again with true and no clause, as a new row.
                if (updated <= 0) {
                    DBUtil.getDBUtil(getApplicationContext()).insertOrUpdateTable("campaign_report", campaignReportT,
                            true, null);
                }
            }

            // Redraws from the table. When the sync saved nothing and isRun is already cleared,
            // this only looks the report up again and starts no new sync.
            refreshList();
        }

    }

    private void smsRefresh(final String data) {
        try {
            final ReportSMS sms = gson.fromJson(data, ReportSMS.class);
            // onCreate reads this value right after its own refreshList call to decide on the
            // automatic sync.
            cStatus = sms.getCampaignStatus();

            // The SMS layout fills rows 0 to 5 and hides rows 6 and 7.
            total_members.setText(sms.getTotalNumbers() + " Members");
            ((TextView) findViewById(keys[0])).setText("Campaign Status ");
            ((TextView) findViewById(keys[1])).setText("Submitted ");
            ((TextView) findViewById(keys[2])).setText("Delivered  ");
            ((TextView) findViewById(keys[3])).setText("Invalid  ");
            ((TextView) findViewById(keys[4])).setText("DND Numbers");
            ((TextView) findViewById(keys[5])).setText("Cost ");
            ((TextView) findViewById(keys[6])).setVisibility(View.GONE);
            ((TextView) findViewById(keys[7])).setVisibility(View.GONE);

            ((TextView) findViewById(values[0])).setText(sms.getCampaignStatus() + "");
            ((TextView) findViewById(values[1])).setText(sms.getPendingDlrs() + "");
            ((TextView) findViewById(values[2])).setText(sms.getDeliveredNumbers() + "");
            ((TextView) findViewById(values[3])).setText(sms.getInvalidNumbers() + "");
            ((TextView) findViewById(values[4])).setText(sms.getDndNumbers() + "");
            ((TextView) findViewById(values[5])).setText(rs + sms.getCost() + "");
            ((TextView) findViewById(values[6])).setVisibility(View.GONE);
            ((TextView) findViewById(values[7])).setVisibility(View.GONE);
            // Example: 30 pending plus 50 delivered out of 200 total gives 40. The int cast
            // truncates, so 39.9 shows as 39. A count that fails to parse is caught below, after
            // the rows are already filled.
            final double progre = ((Double.parseDouble(sms.getPendingDlrs()) + Double.parseDouble(sms
                    .getDeliveredNumbers()))
                    / Double.parseDouble(sms.getTotalNumbers())) * 100;
            circleProgress.setProgress((int) progre);
            circleProgress.setValueText((int) progre + "");
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void voiceBroadCastRefresh(final String data) {
        try {
            // The voice layout fills all eight rows, with cost in the last one.
            final ReportVoiceBroadcast report = gson.fromJson(data, ReportVoiceBroadcast.class);
            cStatus = report.getCampaignStatus();
            total_members.setText(report.getTotalNumbers() + " Members");

            ((TextView) findViewById(keys[0])).setText("Campaign Status ");

            ((TextView) findViewById(keys[1])).setText("Answered ");
            ((TextView) findViewById(keys[2])).setText("Unanswered ");
            ((TextView) findViewById(keys[3])).setText("Invalid  ");
            ((TextView) findViewById(keys[4])).setText("DND Numbers ");
            ((TextView) findViewById(keys[5])).setText("Attempt ");
            ((TextView) findViewById(keys[6])).setText("Total Pulses ");
            ((TextView) findViewById(keys[7])).setText("Cost ");

            ((TextView) findViewById(values[0])).setText(report.getCampaignStatus() + "");
            ((TextView) findViewById(values[1])).setText(report.getAnswered() + "");
            ((TextView) findViewById(values[2])).setText(report.getUnAnswered() + "");
            ((TextView) findViewById(values[3])).setText(report.getInvalidNumbers() + "");
            ((TextView) findViewById(values[4])).setText(report.getDndNumbers() + "");
            ((TextView) findViewById(values[5])).setText(report.getAttempt() + "");
            ((TextView) findViewById(values[6])).setText(report.getTotalPulses() + "");
            ((TextView) findViewById(values[7])).setText(rs + report.getCost() + "");
            // This has its own try so that a bad count leaves the rows already drawn and skips
            // only the progress circle. Example: 45 answered out of 180 gives 25.
            try {
                final double progre = (Double.parseDouble(report.getAnswered()) / Double.parseDouble(report
                        .getTotalNumbers())) * 100;
                circleProgress.setProgress((int) progre);
                circleProgress.setValueText((int) progre + "");
            } catch (final Exception e) {
                e.printStackTrace();
            }

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // A sync still running (rotation, back) would leave its dialog on this closed window; its
        // own dismiss then does nothing.
        if (progr != null)
            progr.dismiss();
        super.onDestroy();
    }

    /**
     * Back stops playback and closes the screen itself, without passing the event to the
     * superclass.
     */
    @Override
    public void onBackPressed() {
        if (audioPlayer != null)
            audioPlayer.stop();
        finish();
    }


}
