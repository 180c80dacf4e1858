/*
 * Builds a poll campaign from a question and two to four answer options, tags it with the chosen
 * recipients and an optional schedule, and uploads it as JSON. The click listeners wired in
 * setEvents drive everything. The send button validates the form and calls sendBroadCast, which
 * packs a CampaignT with the quiz nested under "quiz" and runs the SendCampaigns task. The
 * recipient fields are filled only through membersSelected, and sendBroadCast reads whatever they
 * hold at send time. MyDialogFragment writes into the same EditText views from a stored template,
 * so picking a template and then sending posts the template's text.
 */
package com.product.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.product.activities.SelectMembersCampaignActivity;
import com.product.adaptores.PollTemplateAdaptore;
import com.product.db.DBAPI;
import com.product.db.DBUtil;
import com.product.db.tables.CampaignT;
import com.product.db.tables.QuizT;
import com.product.services.FilesServer;
import com.product.utilities.MySharedPrefrenceUtils;
import com.product.utilities.MyUtilities;
import com.product.utilities.Singleton;

import java.util.ArrayList;

import org.opendatakit.httpclientandroidlib.HttpStatus;

public class SendCampaignPollFragment extends Fragment {

    private TextView txtMemebrsInfo, txtSchedule;
    private Button btnSend;
    private CheckBox chSchedule;

    private Singleton userT;
    /**
     * These hold the recipient selection and its member count. All are null until membersSelected
     * runs, and sendBroadCast copies them into the campaign as they are.
     */
    private String groupsTo, hierarchyTo, mobileNoTo, size;
    private ArrayList<String> imgList = null;

    private EditText edtQuestion, edtOp1, edtOp2, edtOp3, edtOp4;
    /**
     * Rebuilt on every send click that passes validation, so it holds only the last poll that
     * passed.
     */
    private QuizT quizEditT;

    /**
     * Sets a "title" argument of "Poll". Arguments set here are what the framework restores when
     * it recreates the fragment through its no-argument constructor.
     */
    public static final SendCampaignPollFragment newInstance() {
        SendCampaignPollFragment f = new SendCampaignPollFragment();
        Bundle bdl = new Bundle(1);
        bdl.putString("title", "Poll");
        f.setArguments(bdl);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_send_campaign_poll, container, false);
        // userT supplies the sender's id, display name and picture that sendBroadCast writes into
        // every campaign.
        userT = Singleton.getInstance(getActivity());
        imgList = new ArrayList<String>();
        return rootView;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        edtQuestion = (EditText) rootView.findViewById(R.id.brodcast_edt_question);
        edtOp1 = (EditText) rootView.findViewById(R.id.brodcast_edt_option1);
        edtOp2 = (EditText) rootView.findViewById(R.id.brodcast_edt_option2);
        edtOp3 = (EditText) rootView.findViewById(R.id.brodcast_edt_option3);
        edtOp4 = (EditText) rootView.findViewById(R.id.brodcast_edt_option4);

        btnSend = (Button) rootView.findViewById(R.id.btn_submit);
        txtMemebrsInfo = (TextView) rootView.findViewById(R.id.members_info);
        chSchedule = (CheckBox) rootView.findViewById(R.id.ch_schedule);
        txtSchedule = (TextView) rootView.findViewById(R.id.txt_schedule);

        setEvents(rootView);
    }

    private void setEvents(View mView) {
        // hide and show schdule
        chSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking the box clears any date shown before, so a re-ticked schedule starts
                // empty and must be picked again.
                if (isChecked) {
                    txtSchedule.setText("");
                    txtSchedule.setVisibility(View.VISIBLE);
                } else {
                    txtSchedule.setVisibility(View.GONE);
                }
            }
        });

        // show date time picker
        txtSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is given txtSchedule itself. sendBroadCast later reads the schedule
                // from that view's text, not from the picker.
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

        // show poll templates
        mView.findViewById(R.id.brodcast_poll_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPollTemplates();
            }
        });

        // on poll send
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quest = edtQuestion.getText().toString().trim();
                String op1 = edtOp1.getText().toString().trim();
                String op2 = edtOp2.getText().toString().trim();
                String op3 = edtOp3.getText().toString().trim();
                String op4 = edtOp4.getText().toString().trim();

                // Connectivity is checked before validation, so when offline the user sees only
                // this message even if the form is incomplete.
                if (!MyUtilities.isOnline(getActivity())) {
                    MyUtilities.showToast(getActivity(), "No internet connection.");
                    return;
                }
                // A question for which MyUtilities.hasText returns false triggers the prompt, and
                // the same reading applies to the option checks below.
                if (!MyUtilities.hasText(quest)) {
                    MyUtilities.showToast(getActivity(), "Please enter question.");
                } else if (MyUtilities.hasText(op1) && MyUtilities.hasText(op2)) {
                    // Options are joined with commas in A, B, C, D order, and an empty C or D is
                    // skipped. For A "Yes", B "No", C empty and D "Maybe", the result is
                    // "Yes,No,Maybe". The template dialog splits on the same comma.
                    String option = op1 + "," + op2;
                    if (MyUtilities.hasText(op3)) {
                        option = option + "," + op3;
                    }
                    if (MyUtilities.hasText(op4)) {
                        option = option + "," + op4;
                    }
                    quizEditT = new QuizT();
                    quizEditT.setQuestionName(quest.trim());
                    quizEditT.setOptions(option.trim());
                    // The message and file arguments are passed as empty strings, so only the quiz
                    // carries the poll content.
                    sendBroadCast("", "", quizEditT);
                } else {
                    MyUtilities.showToast(getActivity(), "Please enter A and B options.");
                }
            }
        });
    }

    // send broadcast
    private void sendBroadCast(String mssg, String files, QuizT quiz) {
        try {
            // Setters fed "" + value receive the text "null" for an unset field. hierarchyTo and
            // mobileNoTo are passed as they are and stay null.
            CampaignT post = new CampaignT();
            post.setUserId("" + userT.getUserId());
            post.setcCount(size);
            post.setpName("" + userT.getDisplayName());
            post.setpPic("" + userT.getProfilePic());
            post.setStatus("1");
            post.setTimeStamp(""+MyUtilities.getCurrentDisplayDateAndTime());
            post.setGroupsTo("" + groupsTo);
            post.setOwnerId("" + getString(R.string.owner_id));
            post.setHierarchyTo(hierarchyTo);
            String scheduleDate = txtSchedule.getText().toString().trim();
            // A date picked and then unticked is not sent.
            if (chSchedule.isChecked() && MyUtilities.hasText(scheduleDate)) {
                post.setsDT(scheduleDate);
                post.setsType("Y");
            } else {
                post.setsType("N");
            }
            post.setMobilenoTo(mobileNoTo);
            post.setIsSyn(1);
            // serializeNulls keeps unset fields such as sDT in the JSON as null.
            // disableHtmlEscaping leaves characters like < or = unescaped in the question and
            // options.
            Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
            JsonObject campaignJson = gson.toJsonTree(post).getAsJsonObject();
            // The quiz is added as a nested object on the campaign's JSON tree, so the upload
            // carries one object with a "quiz" member.
            campaignJson.add("quiz", gson.toJsonTree(quiz));
            String objJSON = gson.toJson(campaignJson);
            // The refresh flag is raised before the outcome is known, on both the saved path and
            // the uploaded path.
            new MySharedPrefrenceUtils(getContext()).setBooleanValueByKey("cam_refresh", true);

            // The click handler already stops when offline, so this branch runs only if the
            // connection drops between that check and here. The campaign is then stored with isSyn
            // 0 in all_campaigns and the screen closes.
            if (!MyUtilities.isOnline(getActivity())) {
                post.setIsSyn(0);
                DBUtil.getDBUtil(getActivity()).insertOrUpdateTable("all_campaigns", post, true, null);
                MyUtilities.showToast(getActivity(), "Your campaign is saved.");
                getActivity().finish();
            } else {
                // The campaign JSON, with the quiz under "quiz", is handed to the upload task.
                new SendCampaigns().execute(objJSON);
            }
        } catch (Exception w) {
            w.printStackTrace();
        }
    }

    private void startMembersSelectScreen() {
        try {
            // The current selection travels as extras and is null on a first visit. The host
            // activity is finished right after the member screen starts.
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

    // if member selected
    public void membersSelected(String hierarchyTo, String groupsTo, String mobileNoTo, String size) {
        // Stores the selection that sendBroadCast reads later. It may be called before the view
        // exists; the null check then leaves only the fields set.
        this.hierarchyTo = hierarchyTo;
        this.groupsTo = groupsTo;
        this.mobileNoTo = mobileNoTo;
        this.size = size;
        if (txtMemebrsInfo != null) {
            txtMemebrsInfo.setText("" + size);
        }
    }

    private void showPollTemplates() {
        // Loads every stored poll template with a null argument and hands them, with this
        // fragment, to a dialog that copies this fragment's five EditText references.
        ArrayList<Object> all = DBAPI.getInstance(getActivity()).getPollTemplates(null);
        MyDialogFragment dialogFragment = new MyDialogFragment(getActivity(), all, this);
        dialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * The lint check is suppressed because this dialog takes constructor arguments. The framework
     * recreates fragments through the no-argument constructor, so list and context are only ever set
     * by the other one, and a recreated dialog closes. It is public and static, as the support
     * FragmentManager adds no other fragment class, so the poll's fields it fills are handed in.
     */
    @SuppressLint("ValidFragment")
    public static class MyDialogFragment extends DialogFragment {
        private ListView mylist;
        private PollTemplateAdaptore adaptore;
        private ArrayList<Object> list;
        private Context context;
        private EditText edtQuestion, edtOp1, edtOp2, edtOp3, edtOp4;

        public MyDialogFragment() {
        }

        public MyDialogFragment(Context context, ArrayList<Object> list, SendCampaignPollFragment poll) {
            this.list = list;
            this.context = context;
            this.edtQuestion = poll.edtQuestion;
            this.edtOp1 = poll.edtOp1;
            this.edtOp2 = poll.edtOp2;
            this.edtOp3 = poll.edtOp3;
            this.edtOp4 = poll.edtOp4;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A dialog recreated through the empty constructor has no list, so it dismisses itself
            // and returns no view.
            if (list == null) {
                dismiss();
                return null;
            }
            View view = inflater.inflate(R.layout.fragment_poll_templates, null, false);
            mylist = (ListView) view.findViewById(R.id.poll_template_list);
            adaptore = new PollTemplateAdaptore(context, list);
            mylist.setAdapter(adaptore);
            // any item is selected
            mylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Each row's tag is expected to hold its QuizT. A missing or different tag
                        // throws, the empty catch swallows it, and the dialog stays open. Any
                        // fields set before the failure stay set.
                        QuizT quizT = (QuizT) view.getTag();
                        edtQuestion.setText("" + quizT.getQuestionName().trim());
                        // C and D are cleared first so that a template with fewer options leaves
                        // nothing from the previous poll there. A and B are not cleared, and they
                        // keep their old text if the template has fewer than two options.
                        edtOp3.setText("");
                        edtOp4.setText("");
                        // Items map by index to A through D, and anything past the fourth is
                        // dropped. For "Yes, No ,Maybe" the fields get "Yes", "No" and "Maybe",
                        // with D empty.
                        String[] item = quizT.getOptions().split(",");
                        for (int i = 0; i < item.length; i++) {
                            if (i == 0) {
                                edtOp1.setText("" + item[i].trim());
                            } else if (i == 1) {
                                edtOp2.setText("" + item[i].trim());
                            } else if (i == 2) {
                                edtOp3.setText("" + item[i].trim());
                            } else if (i == 3) {
                                edtOp4.setText("" + item[i].trim());
                            }
                        }

                        dismiss();
                    } catch (Exception e) {
                    }
                }
            });

            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The title bar is removed through the dialog's window while the view is being built,
            // because Android requires window features to be requested before content is set.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            return view;
        }
    }

    /**
     * Runs the upload off the main thread. As an inner class it reaches the host fragment's
     * getActivity for context and for reporting.
     */
    class SendCampaigns extends AsyncTask<String, Integer, Integer> {

        ProgressDialog progr = null;

        @Override
        protected Integer doInBackground(final String... params) {
            // Stays 0 if the upload throws. onPostExecute treats 0 as a failure, like any status
            // other than 200 or 201.
            Integer status = 0;
            try {
                // The campaign JSON is the only payload; no file is attached to a poll.
                status = FilesServer.setCampaignData(getActivity(), params[0], null);
            } catch (final Exception w) {
            }
            return status;
        }

        @Override
        protected void onPreExecute() {
            // Shows an indeterminate dialog with an empty title and message, then gives it a
            // custom layout on a transparent background.
            progr = ProgressDialog.show(getActivity(), "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A page left or rotated meanwhile has no activity to report to.
            if (getActivity() == null) return;
            progr.dismiss();
            // Only 200 OK and 201 Created count as sent. Success closes the screen, and any other
            // result keeps the form filled for another try.
            if (result == HttpStatus.SC_OK || result == HttpStatus.SC_CREATED) {
                MyUtilities.showToast(getActivity(), "Your poll is sent.");
                getActivity().finish();
            } else {
                MyUtilities.showToast(getActivity(), "Your poll is failed.");
            }
        }
    }
}
