/*
 * Builds the app's modal dialogs. Every method creates a Dialog on a translucent theme without a
 * title, inflates a layout resource, fills its text, wires click handlers that dismiss the dialog,
 * and shows it at once. Methods that return the Dialog leave dismissal to the caller; the others
 * rely on their own controls. The point-related dialogs read the current level from AdvisorCache
 * and feature prices from FeaturePoints, and the reward and level dialogs start other activities
 * from the given context.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.LevelUpAActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.favoritekpi.FavoriteKpiRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.sortfarms.SortFarmsRewardFragmentActivity;
import com.ralvetec.t4c.advisor.activities.rewardcenter.visitreport.VisitReportRewardFragmentActivity;
import com.ralvetec.t4c.advisor.models.AdvisorLevelModel;

public class DialogHelper {
    /**
     * Shows a bare spinner and returns the dialog, which has no close control of its own, so the
     * caller must dismiss it when the work ends.
     */
    public static Dialog showProgressDialog(Context context) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.progress_dialog);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        dialog.show();
        return dialog;
    }

    /**
     * Shows the reached level as the localized level word, a space and the integer value, so level
     * 4 gives the resource text followed by 4; newLevel.level must be non-null. A tap anywhere on
     * the container closes the dialog.
     */
    public static Dialog showLevelUpDialog(Context context, Object list, final AdvisorLevelModel newLevel) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_level_up_v2);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container);

        TextView level = (TextView) dialog.findViewById(R.id.level);
        level.setText(context.getString(R.string.STRING_Level) + " " + newLevel.level.intValue());
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * Same as showLevelUpDialog, but the listener runs after the dialog has been dismissed and
     * receives the tapped container view. The listener must be non-null because it is called
     * without a check.
     */
    public static Dialog showLevelUpDialogWithListener(Context context, Object list, final AdvisorLevelModel newLevel, final View.OnClickListener okClickListener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_level_up_v2);
        LinearLayout container = (LinearLayout) dialog.findViewById(R.id.container);
        TextView level = (TextView) dialog.findViewById(R.id.level);
        level.setText(context.getString(R.string.STRING_Level) + " " + newLevel.level.intValue());
        container.setClickable(true);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
                okClickListener.onClick(v);
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * The OK listener runs before the dialog is dismissed, so any work it starts sees the dialog
     * still open; cancel only dismisses. With showCancel false, the cancel button and the vertical
     * divider are removed from the layout, while the horizontal divider always stays.
     */
    public static void showConfirmationDialog(Context context, final View.OnClickListener okClickListener, boolean showCancel, String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_confirmation);
        Button okButton = (Button) dialog.findViewById(R.id.okButton);
        final Button cancelButton = (Button) dialog.findViewById(R.id.cancelButton);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        View horizontalDivider = dialog.findViewById(R.id.horizontalDivider);
        View verticalDivider = dialog.findViewById(R.id.verticalDivider);
        messageText.setText(message);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.hide();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okClickListener.onClick(v);
                dialog.dismiss();
                dialog.hide();
            }
        });
        if (showCancel) {
            cancelButton.setVisibility(View.VISIBLE);
            verticalDivider.setVisibility(View.VISIBLE);
        }
        else {
            cancelButton.setVisibility(View.GONE);
            verticalDivider.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * Shows a server error message with one close button; nothing is returned, so the dialog
     * closes only through that button or a system dismissal.
     */
    public static void showServerErrorDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.server_error_dialog);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        messageText.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Tells the user their points fall short for a feature; the displayed balance is
     * AdvisorCache.level.levelPoint, which must be loaded and non-null before this is called.
     */
    public static void showNotEnoughDialog(Context context, String selected, int iconResourceId) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_not_enough);

        Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
        TextView point = (TextView) dialog.findViewById(R.id.userPoint);
        TextView featureName = (TextView) dialog.findViewById(R.id.featureName);
        ImageView featureIcon = (ImageView) dialog.findViewById(R.id.featureIcon);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        point.setText(AdvisorCache.level.levelPoint.toString());
        featureName.setText(selected);
        featureIcon.setImageResource(iconResourceId);
        dialog.show();
    }

    /**
     * Offers to redeem a feature. The redeem text substitutes that feature's price as a string, so
     * featurePriceId 2 with a cached price of 50 inserts 50, and an unknown id inserts 0.
     */
    public static void showEnoughPointDialog(final Context context, String selected, int iconResourceId, final int featurePriceId) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_enough_point);

        Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
        Button rewardBtn = (Button) dialog.findViewById(R.id.rewardBtn);
        TextView point = (TextView) dialog.findViewById(R.id.userPoint);
        TextView featureName = (TextView) dialog.findViewById(R.id.featureName);
        ImageView featureIcon = (ImageView) dialog.findViewById(R.id.featureIcon);
        TextView redeemText = (TextView) dialog.findViewById(R.id.redeemText);
        redeemText.setText(String.format(context.getString(R.string.STRING_goto_reward_center),""+ FeaturePoints.getFeaturePoints(featurePriceId)));

        rewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent activity = null;
                // Ids 1 to 3 each open their own reward-center activity; any other id leaves
                // activity null, so the reward button then does nothing and the dialog stays open.
                switch (featurePriceId){
                    case 1:
                        activity = new Intent(context, FavoriteKpiRewardFragmentActivity.class);
                        break;
                    case 2:
                        activity = new Intent(context, VisitReportRewardFragmentActivity.class);
                        break;
                    case 3:
                        activity = new Intent(context, SortFarmsRewardFragmentActivity.class);
                        break;
                }

                if(activity != null){
                    // The feature model is looked up again at tap time and passed under
                    // FEATURE_DATA_KEY; it is null when the cached level has no feature with this
                    // id.
                    activity.putExtra("FEATURE_DATA_KEY", FeaturePoints.findFeatureByPriceId(featurePriceId));
                    context.startActivity(activity);
                    dialog.hide();
                    dialog.dismiss();
                }
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        point.setText(AdvisorCache.level.levelPoint.toString());
        featureName.setText(selected);
        featureIcon.setImageResource(iconResourceId);
        dialog.show();
    }

    /**
     * Explains that a higher level is needed. Any dismissal, whether a tap on the dialog box, the
     * go-level button or a system dismissal, finishes the host activity through the dismiss
     * listener, so context must be an Activity.
     */
    public static void showLevelRequiredDialog(final Context context, String message, final View.OnClickListener goLevelButtonClick) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_action_description_without_frame);
        RelativeLayout dialogBox = (RelativeLayout) dialog.findViewById(R.id.dialog_box_1_layout);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        Button goLevelButton = (Button) dialog.findViewById(R.id.goLevelButton);

        messageText.setText(message);

        // The cast fails with ClassCastException at dismissal time if the context is not an
        // Activity, for example an application context.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                ((Activity) context).finish();
            }
        });

        dialogBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.hide();
            }
        });

        goLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level screen is started with IS_MENU false before the optional callback and
                // the dismissal run, so the host activity finishes only after the new activity has
                // been requested.
                Intent levelActivity = new Intent(context, LevelUpAActivity.class);
                levelActivity.putExtra("IS_MENU", false);
                context.startActivity(levelActivity);
                if (goLevelButtonClick != null) {
                    goLevelButtonClick.onClick(v);
                }
                dialog.dismiss();
                dialog.hide();
            }
        });

        dialog.show();
    }

    /**
     * Validation error variant: a message with a close button on its own layout;
     * showValidationDialog below differs only in the layout resource.
     */
    public static void showValidationErrorDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_validation_error);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        messageText.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same spinner as showProgressDialog, with its progress_text line made visible and set to
     * message; the caller must dismiss the returned dialog.
     */
    public static Dialog showProgressDialogWithText(Context context, String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.progress_dialog);
        ProgressBar progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        TextView textView = (TextView) dialog.findViewById(R.id.progress_text);
        textView.setVisibility(View.VISIBLE);
        textView.setText(message);
        dialog.show();
        return dialog;
    }

    public static void showValidationDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(R.layout.dialog_validation);
        TextView messageText = (TextView) dialog.findViewById(R.id.message);
        Button closeButton = (Button) dialog.findViewById(R.id.closeButton);
        messageText.setText(message);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.hide();
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
