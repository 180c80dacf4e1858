package com.product.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norrorex.spear.R;
import com.product.circleviewpager.PageIndicator;

/**
 * Intro slides with a circle page indicator. Opened by the splash for a logged-out user
 * ("isGotLogin" true: the button starts the login) and from Home's "Help" (false: it only closes).
 */
public class DemoViewsActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private ViewPager viewPager;
    private PageIndicator pageIndicator;
    private Button btnNext;
    private boolean isGotLogin;
    private final String[] slides = {
            "Send SMS campaigns to your groups and contacts.",
            "Ask a question with a poll or send a recorded voice broadcast.",
            "Follow each campaign's report, your sender names and your balance."};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo_views);
        isGotLogin = getIntent().getBooleanExtra("isGotLogin", false);
        initGUI();
        setEvents();
    }

    private void initGUI() {
        toolbar = (Toolbar) findViewById(R.id.my_awesome_toolbar);
        toolbar.setLogo(R.drawable.ic_launcher);
        setSupportActionBar(toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new SlidesAdaptor());
        pageIndicator = (PageIndicator) findViewById(R.id.indicator);
        pageIndicator.setViewPager(viewPager);
        btnNext = (Button) findViewById(R.id.btn_next);
        btnNext.setText(isGotLogin ? "Get Started" : "Close");
    }

    private void setEvents() {
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isGotLogin) {
                    Intent intent = new Intent(getApplicationContext(), Verification1Activity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
    }

    /** One plain text page per slide. */
    class SlidesAdaptor extends PagerAdapter {
        @Override
        public int getCount() {
            return slides.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TextView textView = new TextView(DemoViewsActivity.this);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(20);
            textView.setPadding(40, 40, 40, 40);
            textView.setText(slides[position]);
            container.addView(textView);
            return textView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
