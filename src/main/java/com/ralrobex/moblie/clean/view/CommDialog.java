/*
 * Shows a full-screen rating dialog with five star images. Tapping star N records N as the rating
 * and fills stars 1 to N. Submit sends a rating of 1 to 3 to e-mail feedback and 4 or 5 to the app
 * detail page, saves "is_comm" as true and closes. With no star chosen, it shows a prompt and
 * stays open. setActivity must be called before submit, otherwise submit shows a failure toast and
 * closes.
 */
package com.ralrobex.moblie.clean.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrobex.moblie.clean.CleanApp;
import com.ralrobex.moblie.clean.R;
import com.ralrobex.moblie.clean.applock.AppPrefs;

public class CommDialog extends Dialog {

    @BindView(R.id.iv_star1)
    ImageView ivStar1;
    @BindView(R.id.iv_star2)
    ImageView ivStar2;
    @BindView(R.id.iv_star3)
    ImageView ivStar3;
    @BindView(R.id.iv_star4)
    ImageView ivStar4;
    @BindView(R.id.iv_star5)
    ImageView ivStar5;

    /**
     * 0 means no star tapped yet. It becomes 1 to 5 only through updateStars.
     */
    private int rating = 0;
    /**
     * Supplied by setActivity and passed to the CleanApp launch calls on submit.
     */
    private Activity activity = null;

    public CommDialog(Context context) {
        super(context);
    }

    /**
     * Each star uses star_2 when its position is at or below the rating and star_1 otherwise. For
     * example, updateStars(3) sets stars 1 to 3 to star_2 and stars 4 and 5 to star_1.
     */
    private void updateStars(int i) {
        this.rating = i;
        ivStar1.setImageResource(this.rating > 0 ? R.drawable.star_2 : R.drawable.star_1);
        ivStar2.setImageResource(this.rating > 1 ? R.drawable.star_2 : R.drawable.star_1);
        ivStar3.setImageResource(this.rating > 2 ? R.drawable.star_2 : R.drawable.star_1);
        ivStar4.setImageResource(this.rating > 3 ? R.drawable.star_2 : R.drawable.star_1);
        ivStar5.setImageResource(this.rating > 4 ? R.drawable.star_2 : R.drawable.star_1);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_comm);
        // The bind must come after setContentView, because the star fields and click handlers are
        // looked up in the inflated layout. Until then the star fields are null.
        ButterKnife.bind(this);
        // Only outside touches are ignored; the dialog can still be cancelled in other ways.
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.bg_comm);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0f;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
    }

    /**
     * One handler serves all eight clickable ids and branches on the view id.
     */
    @OnClick({R.id.iv_rem, R.id.tv_later, R.id.iv_star1, R.id.iv_star2, R.id.iv_star3, R.id.iv_star4, R.id.iv_star5, R.id.tv_submit})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            // Close and "later" both dismiss without writing "is_comm", so the dialog state is not
            // recorded.
            case R.id.iv_rem: {
                this.dismiss();
            }
            break;
            case R.id.tv_later: {
                this.dismiss();
            }
            break;
            case R.id.iv_star1: {
                updateStars(1);
            }
            break;
            case R.id.iv_star2: {
                updateStars(2);
            }
            break;
            case R.id.iv_star3: {
                updateStars(3);
            }
            break;
            case R.id.iv_star4: {
                updateStars(4);
            }
            break;
            case R.id.iv_star5: {
                updateStars(5);
            }
            break;
            case R.id.tv_submit: {
                // Without an activity nothing can be launched, so the chosen rating is dropped and
                // the dialog closes.
                if (activity == null) {
                    Toast.makeText(getContext(), R.string.fail_jump, Toast.LENGTH_SHORT).show();
                    this.dismiss();
                    return;
                }
                // Low ratings go to e-mail feedback, high ratings to the app's store page
                if (rating > 0 && rating < 4) {
                    CleanApp.launchEmail(activity);
                    // The flag is saved only after the launch call returns.
                    AppPrefs.getInstance().putBoolean("is_comm", true);
                    this.dismiss();
                } else if (rating > 3) {
                    CleanApp.launchAppDetail(activity);
                    AppPrefs.getInstance().putBoolean("is_comm", true);
                    this.dismiss();
                } else {
                    // Only reached when rating is still 0.
                    Toast.makeText(getContext(), R.string.please_score, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                break;
        }

    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
