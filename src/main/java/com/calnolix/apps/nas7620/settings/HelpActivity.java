/*
 * Shows a swipeable run of full-screen guide images in a ViewPager, with a row of dot indicators,
 * a title bar with a back button, and an enter button. onCreate loads one drawable per entry of
 * guideImages, wraps each in its own page layout, inflates help_layout, builds one dot per page,
 * and scales the bars and buttons by ScreenDimens. Only then does it set the content view and
 * attach HelpPagerAdapter and HelpPageChangeListener, both built with this activity. The fields
 * pages, dots, enterButton and isFirstStart are package-private, so those classes can reach them.
 * The "isfirststart" extra decides whether the title bar shows, and onDestroy detaches the loaded
 * drawables.
 */
package com.calnolix.apps.nas7620.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolix.apps.nas7620.MainActivity;
import com.calnolix.apps.nas7620.R;
import com.calnolix.apps.nas7620.ScreenDimens;

import java.util.ArrayList;

public class HelpActivity extends Activity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    
    /**
     * Computed once, when the class is initialised, from a 94-unit base, so later changes to
     * ScreenDimens do not reach it; a widthScale of 1.5 gives 141 px.
     */
    private final static int enterButtonWidth = (int)(94.f * ScreenDimens.widthScale);
    private final static int enterButtonHeight = (int)(94.f * ScreenDimens.heightScale);
    ImageView enterButton;
    
    /**
     * Holds one page view per guide image, in guideImages order; dots is built to the same length,
     * so index i of each refers to the same page.
     */
    ArrayList pages;
    ImageView[] dots;
    boolean isFirstStart = false;

    private ViewGroup helpLayout;
    private ViewGroup dotLayout;
    private Drawable[] drawables;
    private ViewPager viewPager;

    /**
     * The order here is the page order, and the length sets how many drawables, pages and dots are
     * made.
     */
    public Integer[] guideImages = {
        R.drawable.user_guide_1,
        R.drawable.user_guide_2,
        R.drawable.user_guide_3,
    };

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == enterButton) {
            // The activity finishes after starting MainActivity, so back from there does not
            // return to the guide.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = getLayoutInflater();
        

        // The drawables are kept in a field so onDestroy can clear their callbacks when the
        // activity goes away.
        drawables = new Drawable[guideImages.length];
        for (int i = 0; i < guideImages.length; i++) {
            drawables[i] = getResources().getDrawable(guideImages[i]);
        }

        pages = new ArrayList();
        for (int i = 0; i < guideImages.length; i++) {
            LinearLayout layout = new LinearLayout(this);
            // Both dimensions are MATCH_PARENT, so each image fills its page layout.
            Gallery.LayoutParams params = new Gallery.LayoutParams(
                    Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT);
            ImageView image = new ImageView(this);
            // FIT_XY stretches the image to the page size without keeping its aspect ratio.
            image.setScaleType(ImageView.ScaleType.FIT_XY);

            // Retries the load for any slot the first pass left null before it is set on the view.
            if (drawables[i] == null) {
                drawables[i] = getResources().getDrawable(guideImages[i]);
            }
            image.setImageDrawable(drawables[i]);
            layout.addView(image, params);
            pages.add(layout);
        }

        dots = new ImageView[pages.size()];

        // Inflated with no parent, so nothing is attached until setContentView below.
        helpLayout = (ViewGroup) inflater.inflate(R.layout.help_layout, null);
        dotLayout = (ViewGroup) helpLayout.findViewById(R.id.dot_layout);
        viewPager = (ViewPager) helpLayout.findViewById(R.id.view_pager);
        titleLayout = (RelativeLayout) helpLayout.findViewById(R.id.help_title_layout);
        backButton = (ImageView) helpLayout.findViewById(R.id.help_back);
        titleText = (TextView) helpLayout.findViewById(R.id.help_title);
        enterButton = (ImageView) helpLayout.findViewById(R.id.help_enter);

        
        for (int i = 0; i < pages.size(); i++) {
            dots[i] = new ImageView(this);
            // Sizes are raw pixels and are not scaled by ScreenDimens: each dot takes 15 px plus
            // 15 px on either side, so 45 px per page in the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);

            params.leftMargin = 15;
            params.rightMargin = 15;

            dots[i].setLayoutParams(params);

            // The pager opens on page 0, so the first dot starts highlighted.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.dot_hl);
            } else {
                dots[i].setBackgroundResource(R.drawable.dot);
            }

            dotLayout.addView(dots[i]);
        }

        // These casts require the views' parents in help_layout to be RelativeLayouts; any other
        // parent type throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        lp.height = ScreenDimens.topBarHeight;
        titleLayout.setLayoutParams(lp);
        
        lp = (RelativeLayout.LayoutParams) backButton.getLayoutParams();
        lp.width = ScreenDimens.backButtonWidth;
        backButton.setLayoutParams(lp);
        backButton.setOnClickListener(this);
        

        lp = (RelativeLayout.LayoutParams) enterButton.getLayoutParams();
        lp.width = enterButtonWidth;
        lp.height = enterButtonHeight;
        // Scales the margin taken from the XML, so a bottom margin of 20 px with a heightScale of
        // 1.5 becomes 30 px.
        lp.bottomMargin = (int)(lp.bottomMargin * ScreenDimens.heightScale);
        enterButton.setLayoutParams(lp);
        enterButton.setOnClickListener(this);


        titleText.setTextSize(ScreenDimens.titleTextSize);

        setContentView(helpLayout);
        viewPager.setAdapter(new HelpPagerAdapter(this));
        viewPager.setOnPageChangeListener(new HelpPageChangeListener(this));

        // With no extras, isFirstStart stays false and the title bar and enter button keep their
        // XML visibility.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            isFirstStart = extras.getBoolean("isfirststart");
            // On first start the title bar, and the back button inside it, is hidden.
            if (isFirstStart) {
                titleLayout.setVisibility(View.GONE);
                enterButton.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                enterButton.setVisibility(View.GONE);
            }
        } 
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        for (int i = 0; i < guideImages.length; i++) {
            if (drawables[i] != null) {
                // Clearing the callback unhooks each drawable from its view before the slot is
                // nulled.
                drawables[i].setCallback(null);
                drawables[i] = null;
            }
        }
    }
    
}
