/*
 * Shows the logged-in user's profile: name and picture, the used broadcast, conference and SMS
 * amounts, the available balance, and a paged transaction history. All of these are read from the
 * local database. onCreate loads the user, builds the views, fills the list and balance through
 * refreshList, then attaches the load-more listener, which appends further pages after a delay.
 * When no balance is stored, or on menu refresh while online, SyncData fetches the balance from
 * the server and then calls refreshList again. The add-funds dialog builds a payment address from
 * the user's ids and the typed amount and opens PaymentActivity with it.
 */
package com.product.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norrorex.spear.R;
import com.product.adaptores.TransactionHistroyAdaptore;
import com.product.db.DBAPI;
import com.product.db.tables.UserBalenceT;
import com.product.db.tables.UserT;
import com.product.listeners.OnLoadMoreListener;
import com.product.services.ServiceMethodes;
import com.product.utilities.Configurations;
import com.product.utilities.MyUtilities;
import com.product.utilities.RoundImageTransform;

import java.util.ArrayList;

public class LoginUserProfileActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private TextView txtNoData;
    /**
     * This is the same list object the adapter was built with, so changes reach the view only
     * through the notify calls made after each change. During a page load it briefly ends with a
     * null entry.
     */
    private ArrayList<Object> all;
    private LinearLayoutManager linearLayoutManager;
    private TransactionHistroyAdaptore histroyAdaptore;
    private TextView txtConferenPrice;
    private TextView txtSMSPrice;
    private TextView txtVoicePrice;
    private TextView txtAvailableBalence;
    private TextView txtProfile;
    private Button btnFunds;
    /**
     * Base address for payments. fundShow appends owner id, user id and amount, each separated by
     * "/".
     */
    private String url = "https://payments.example/index.php/payment_gateway_api/add_funds/";
    private ImageView imageView;
    private UserT userT;
    private Handler handler;
    /**
     * Currency prefix read from resources in iniGUI and put before every amount shown.
     */
    private String rs;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Index of the next page to load. It starts at 1 because refreshList already loaded the first
     * total rows.
     */
    private int currentPos = 1;
    private int total = 10;
    /**
     * Cleared once refreshList has started a sync for a missing balance, so the sync's own
     * refreshList does not start another.
     */
    private boolean isRun = true;
    /** The running task's progress dialog; onDestroy closes it, so it does not outlive this screen. */
    private ProgressDialog progr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user_profile);
        // Must run before iniGUI and setEvents, which both read the user's name and picture.
        userT= DBAPI.getInstance(getApplicationContext()).getLoginUserInfo();
        iniGUI();
        setEvents();
        // The first page is loaded before the load-more listener is attached, so paging continues
        // from it.
        refreshList();
        addLoadMoreData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_conference_home, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both cases, and any other item, also fall through to the superclass call below.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_refreshItem:
                if(MyUtilities.isOnline(getApplicationContext())){
                    new SyncData().execute("");
                }else MyUtilities.showToast(getApplicationContext(),"No internet connection.");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setEvents() {
        try{
            txtProfile.setText(""+userT.getDisplayName());
            btnFunds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fundShow();
                }
            });
        }catch (Exception e){}
    }

    /** initialing gui */
    private void iniGUI(){
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Created before the adapter at the end of this block, which receives this list.
            all = new ArrayList<>();
            collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
            collapsingToolbar.setTitle(" ");
            recyclerView = (RecyclerView)findViewById(R.id.history_listview);
            linearLayoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(linearLayoutManager);
            txtNoData = (TextView)findViewById(R.id.txt_nodata);
            txtConferenPrice = (TextView) findViewById(R.id.h_conference_price);
            txtSMSPrice = (TextView) findViewById(R.id.h_sms_price);
            txtVoicePrice = (TextView) findViewById(R.id.h_voice_broadcast_price);
            txtAvailableBalence = (TextView) findViewById(R.id.h_available_price);
            btnFunds = (Button) findViewById(R.id.btn_add_funds);
            imageView = (ImageView) findViewById(R.id.backdrop);
            txtProfile = (TextView) findViewById(R.id.txt_profile_name);
            histroyAdaptore = new TransactionHistroyAdaptore(this,all,recyclerView,linearLayoutManager);
            recyclerView.setAdapter(histroyAdaptore);
            handler = new Handler();
            rs=getString(R.string.Rs);
            // When MyUtilities.hasText returns true for the picture name, it is loaded from the
            // remote base path; otherwise the bundled placeholder is shown.
            if(MyUtilities.hasText(userT.getProfilePic())){
                Glide.with(this)
                        .load(new Configurations(getApplicationContext()).getRemoteProfilePic().trim() + userT.getProfilePic())
                        .transform(new RoundImageTransform(this))
                        .into(imageView);
            }else Glide.with(this)
                    .load(R.drawable.nopic)
                    .transform(new RoundImageTransform(this))
                    .into(imageView);
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * paging the data
     */
    private void addLoadMoreData(){
        histroyAdaptore.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                try {
                    // A null entry is appended and announced to the adapter. The runnable posted
                    // below removes it 3000 ms later, before the real rows are added.
                    all.add(null);
                    histroyAdaptore.notifyItemInserted(all.size() - 1);
                    if (all.size() > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                all.remove(all.size() - 1);
                                histroyAdaptore.notifyItemRemoved(all.size());
                                // With total 10 and currentPos 1, the string is "10,20". After a
                                // non-empty page, currentPos becomes 2, giving "20,30". An empty
                                // result leaves currentPos unchanged, so the next load asks for
                                // the same range.
                                String count = "" + ((total * currentPos) + "," + ((total * currentPos) + total));
                                ArrayList<Object> secondQuery = DBAPI.getInstance(getApplicationContext()).getTransactionHistory(null, "" + count);
                                for (int i = 0; i < secondQuery.size(); i++) {
                                    all.add(secondQuery.get(i));
                                    histroyAdaptore.notifyItemInserted(all.size() - 1);
                                }
                                if (secondQuery.size() > 0) currentPos += 1;
                                // setLoaded tells the adapter this load is finished, so a further
                                // scroll can trigger onLoadMore again.
                                histroyAdaptore.setLoaded();
                            }
                        }, 3000);
                    }
                } catch (Exception e) {e.printStackTrace();}
            }
        });
    }

    /** load the data from storage */
    private void refreshList(){
        try {
            all.clear();
            // Reloads only the first page, passing total as the string "10".
            all.addAll(DBAPI.getInstance(getApplicationContext()).getTransactionHistory(null, ""+total));
            histroyAdaptore.notifyDataSetChanged();
            // An empty history hides the list and shows the no-data text instead.
            if(all.size() <= 0){
                txtNoData.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else{
                txtNoData.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // A stored balance fills all four amounts. Its absence leads to the one-time sync
            // below.
            UserBalenceT userBalenceT=DBAPI.getInstance(getApplicationContext()).getUserBalence();
            if(null != userBalenceT){
                txtVoicePrice.setText(rs+" "+userBalenceT.getBroadcastUsedAmount());
                txtConferenPrice.setText(rs+" "+userBalenceT.getConferecneUsedAmount());
                txtSMSPrice.setText(rs+" "+userBalenceT.getSmsUsedAmount());
                txtAvailableBalence.setText("Balence : "+rs+" "+userBalenceT.getAvailableAmount());
            }else {
                // With no stored balance, a server sync is started once when online. Its completion
                // calls this method again.
                if(MyUtilities.isOnline(getApplicationContext())){
                    if(isRun) new SyncData().execute("");
                    isRun = false;
                }else MyUtilities.showToast(getApplicationContext(),"No internet connection.");
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    @Override
    protected void onDestroy() {
        if (progr != null)
            progr.dismiss();
        super.onDestroy();
    }

    /** popup funds show */
    private void fundShow(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.inflater_funds_add_popup, null);
        alertDialogBuilder.setView(v);
        final EditText edtAmount=(EditText)v.findViewById(R.id.edt_amount);
        // The dialog cannot be cancelled by tapping outside, so only Confirm or Cancel closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle("Enter Amount");
        alertDialogBuilder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String amount=edtAmount.getText().toString().trim();
                // The payment screen opens only when MyUtilities.hasText returns true for the
                // trimmed amount; otherwise the toast is shown and the dialog closes.
                if(!MyUtilities.hasText(amount)){
                    MyUtilities.showToast(getApplicationContext(),"Enter valid amount");
                }else{
                    // For example, owner id 5, user id 12 and amount "100" give url + "5/12/100".
                    // The amount is passed as typed, apart from the trim.
                    String paymentUrl=url+userT.getOwnerId()+"/"+userT.getUserId()+"/"+amount;
                    Intent intent=new Intent(getApplicationContext(),PaymentActivity.class);
                    intent.putExtra("url",paymentUrl);
                    startActivity(intent);
                }
            }
        });
        // The empty listener still gives the dialog a Cancel button; pressing it closes the dialog
        // with no other action.
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }


    /**
     * Fetches the user's balance from the server when online, then re-reads the database through
     * refreshList. If no balance is stored even then, isRun being false keeps refreshList from
     * starting another sync.
     */
    class SyncData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            try{
                if(MyUtilities.isOnline(getApplicationContext())){
                    ServiceMethodes.getUserBalence(getApplicationContext());
                }
            }catch (Exception e){e.printStackTrace();}
            return "";
        }
        @Override
        protected void onPreExecute() {
            progr = ProgressDialog.show(LoginUserProfileActivity.this, "", "", true);
            progr.setContentView(R.layout.custom_progress_dialog);
            progr.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        @Override
        protected void onPostExecute(String result) {
            // onPreExecute of this same task assigned progr, so it is not null here.
            progr.dismiss();
            refreshList();
        }
    }
}
