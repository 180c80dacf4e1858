/*
 * Lets the user attach one recorded or browsed audio file, preview it, and upload it as a voice
 * broadcast campaign to the selected members with an optional schedule. fileSelcted stores the
 * path in audioFiles and builds an AudioPlayer preview, and the delete icon clears both. The send
 * button checks connectivity and that a file is present. sendBroadCast then serialises a
 * CampaignT, and SendCampaigns uploads that JSON together with the file path read from audioFiles.
 * The recipient fields come only from membersSelected.
 */
package com.product.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.product.activities.SelectMembersCampaignActivity;
import com.product.db.tables.CampaignT;
import com.product.media.AudioPlayer;
import com.product.services.FilesServer;
import com.product.utilities.GalleryUtilities;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

import org.opendatakit.httpclientandroidlib.HttpStatus;

public class SendCampaignVoiceBroadcastFragment extends Fragment {

    private TextView txtBrowseFile, txtStartRecord;
    private LinearLayout layAudio, laySelected;
    private ImageView imgDelete;
    private TextView txtMemebrsInfo, txtSchedule;
    private Button btnSend;

    private Singleton userT;
    private String groupsTo, hierarchyTo, mobileNoTo, size;
    /**
     * Holds at most one path, since fileSelcted clears the list before adding. The send button and
     * the upload task both test whether it is empty.
     */
    private ArrayList<String> audioFiles = null;
    /**
     * The preview player for the current file. It is stopped whenever the file is replaced or
     * deleted.
     */
    private AudioPlayer audioPlayer;

    public static final SendCampaignVoiceBroadcastFragment newInstance() {
        return new SendCampaignVoiceBroadcastFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_send_voice_broadcast, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        userT = Singleton.getInstance(getActivity());
        // The list is created only when missing, so a path chosen earlier survives a rebuilt view
        // in the same fragment instance.
        if (audioFiles == null) {
            audioFiles = new ArrayList<String>();
        }
        txtMemebrsInfo = (TextView) rootView.findViewById(R.id.members_info);
        btnSend = (Button) rootView.findViewById(R.id.btn_submit);
        txtSchedule = (TextView) rootView.findViewById(R.id.txt_schedule);
        layAudio = (LinearLayout) rootView.findViewById(R.id.lay_aduio_player);
        laySelected = (LinearLayout) rootView.findViewById(R.id.selected_lay);
        imgDelete = (ImageView) rootView.findViewById(R.id.selected_delete);
        txtBrowseFile = (TextView) rootView.findViewById(R.id.browse_audio_file);
        txtStartRecord = (TextView) rootView.findViewById(R.id.start_record_file);

        setEvents(rootView);
    }

    private void setEvents(View mView) {
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting hides the preview, stops playback and empties the list, after which
                // send asks for a file again. The player view stays in layAudio until the next
                // file replaces it.
                laySelected.setVisibility(View.GONE);
                if(audioPlayer != null) {
                    audioPlayer.stop();
                }
                audioFiles.clear();
            }
        });

        txtBrowseFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browsing and recording both start from the host activity. This fragment learns
                // of a file only when fileSelcted is called.
                new GalleryUtilities().selectGallery(getActivity());
            }
        });

        txtStartRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GalleryUtilities().recordAudio(getActivity());
            }
        });

        // show date time picker
        txtSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickerFragment dateTimePickerFragment = new DateTimePickerFragment();
                dateTimePickerFragment.setDataView(txtSchedule);
                dateTimePickerFragment.show(getChildFragmentManager(), "Select Date and Time");
            }
        });

        // show members list
        txtMemebrsInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startMembersSelectScreen();
            }
        });

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the poll, no checkbox gates the schedule: any text in txtSchedule makes
                // the broadcast scheduled.
                String schedulTime = txtSchedule.getText().toString().trim();
                if (!MyUtilities.isOnline(getActivity())) {
                    MyUtilities.showToast(getActivity(), "No internet connection.");
                } else if (audioFiles.size() > 0) {
                    // The first path is the only one, since the list never holds more.
                    sendBroadCast(audioFiles.get(0), schedulTime);
                } else {
                    MyUtilities.showToast(getActivity(), "Please add audio file for voice broadcast.");
                }
            }
        });
    }

    /**
     * Public entry point that runs the same checks as a tap on send. It does nothing before the
     * view exists.
     */
    public void send() {
        if (btnSend != null) {
            btnSend.performClick();
        }
    }

    // send broadcast
    private void sendBroadCast(String file, String scheduleDate){
        try {
            CampaignT post = new CampaignT();
            post.setUserId("" + userT.getUserId());
            // The file path goes into filesBody and is also passed separately to the upload in
            // SendCampaigns.
            post.setFilesBody("" + file);
            post.setpName("Voice Broadcast");
            post.setpPic("" + userT.getProfilePic());
            post.setStatus("1");
            post.setTimeStamp(""+MyUtilities.getCurrentDisplayDateAndTime());
            post.setGroupsTo("" + groupsTo);
            post.setOwnerId("" + userT.getOwnerId());
            post.setHierarchyTo(hierarchyTo);
            post.setcCount(size);
            post.setFilesBody("" + file);
            post.setServType(4);
            post.setcType(0);

            // When the schedule date has text, the schedule is sent with sType "Y"; otherwise
            // sType is "N" and sDT is left unset.
            if (MyUtilities.hasText(scheduleDate)) {
                post.setsDT(scheduleDate);
                post.setsType("Y");
            } else {
                post.setsType("N");
            }
            post.setMobilenoTo(mobileNoTo);
            post.setIsSyn(1);
            // serializeNulls keeps unset fields such as sDT in the JSON as null.
            // disableHtmlEscaping leaves characters such as = in the file path unescaped.
            Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
            String objJSON = gson.toJson(post);
            // The refresh flag is set before the upload result is known.
            new MySharedPrefrenceUtils(getContext()).setBooleanValueByKey("cam_refresh", true);
            // There is no offline fallback here, because the send click already required a
            // connection.
            new SendCampaigns().execute(objJSON);

        }catch(Exception w){
            w.printStackTrace();
        }
    }

    // if member selected
    public void membersSelected(String hierarchyTo, String groupsTo, String mobileNoTo, String size) {
        this.hierarchyTo = hierarchyTo;
        this.groupsTo = groupsTo;
        this.mobileNoTo = mobileNoTo;
        this.size = size;

        // The fields are kept even when the view is not built yet. For a size of "12", the label
        // reads "You have selected 12 members".
        if(txtMemebrsInfo != null){
            txtMemebrsInfo.setText("You have selected " + size + " members");
        }
    }

    // audio file selected
    public void fileSelcted(String file) {
        try {
            if (audioFiles == null) {
                audioFiles = new ArrayList<String>();
            }
            // only one audio file is kept; a new one replaces the previous
            audioFiles.clear();
            audioFiles.add(file);
            laySelected.setVisibility(View.VISIBLE);
            // Any previous player view is removed so that only one preview is shown, and its
            // playback is stopped.
            if (layAudio != null) {
                layAudio.removeAllViews();
            }
            if (audioPlayer != null) {
                audioPlayer.stop();
            }
            // The preview plays the new path, and its view is added to layAudio after the earlier
            // one has been removed.
            audioPlayer = new AudioPlayer(getContext(), file, 1);
            layAudio.addView(audioPlayer.getAudioView());
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    private void startMembersSelectScreen() {
        try {
            // The selection travels as extras and is null on a first visit. The host activity is
            // finished right after the member screen starts, so this fragment is discarded along
            // with any chosen file.
            Intent intnt = new Intent(getContext(), SelectMembersCampaignActivity.class);
            intnt.putExtra("hierarchyTo", hierarchyTo);
            intnt.putExtra("groupsTo", groupsTo);
            intnt.putExtra("mobileNoTo", mobileNoTo);
            startActivity(intnt);
            getActivity().finish();
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    class SendCampaigns extends AsyncTask<String, Integer, Integer> {

        ProgressDialog progr = null;

        @Override
        protected Integer doInBackground(final String... params) {
            // Stays 0 on any exception. onPostExecute treats 0 like any status other than 200 or
            // 201.
            Integer status = 0;
            try {
                // The file path is read from audioFiles at upload time. If the list was emptied
                // meanwhile, get(0) throws and the status stays 0.
                status = FilesServer.setCampaignData(getActivity(), params[0], audioFiles.get(0));
            } catch (final Exception w) {
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            // Shows a dialog with an empty title and message, replaced by a custom layout on a
            // transparent background.
            progr = ProgressDialog.show(getActivity(), "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A page left or rotated meanwhile has no activity to report to.
            if (getActivity() == null) return;
            progr.dismiss();
            // On 200 or 201 the list is emptied before the screen closes. On failure the file
            // stays attached, so send can be tapped again.
            if (result == HttpStatus.SC_OK || result == HttpStatus.SC_CREATED) {
                audioFiles.clear();
                MyUtilities.showToast(getActivity(), "Your campaign has sent successfully.");
                getActivity().finish();
            } else {
                MyUtilities.showToast(getActivity(), "Your campaign is failed.");
            }
        }
    }
}
