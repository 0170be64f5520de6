/*
 * Gates payment actions on two conditions stored in PreferencesManager: a payment password has
 * been set, and a bank card is bound. Each checkBankCard overload checks the password first.
 * Because of the short-circuit &&, it reaches the card check only when a password exists, so one
 * call shows at most one prompt. When a check fails, a non-cancelable NormalDialogFragment is
 * added through the host's fragment manager. Its right button opens the password-setting page or
 * the bank card page, and its left button does nothing. The Fragment and AppCompatActivity
 * variants mirror each other and differ only in where strings, the fragment manager and navigation
 * come from.
 */
package com.dorterel.xianqianbao.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.dorterel.xianqianbao.R;
import com.dorterel.xianqianbao.models.MyBankCardInfoBean;
import com.dorterel.xianqianbao.models.PreferencesManager;
import com.dorterel.xianqianbao.views.activities.PayPsdChangeActivity;
import com.dorterel.xianqianbao.views.dialog.NormalDialogFragment;

public class PayBindChecker {

    /**
     * Returns true only when both a payment password and a bound card exist. Unlike the activity
     * overload, it does not first test whether the host is finishing.
     */
    public static boolean checkBankCard(Fragment fragment, MyBankCardInfoBean cardInfo) {
        return checkPayPsd(fragment) && checkBindCard(fragment, cardInfo);
    }

    /**
     * A finishing activity gets false and no dialog, so nothing is committed to a closing screen.
     */
    public static boolean checkBankCard(AppCompatActivity activity, MyBankCardInfoBean cardInfo) {
        if (activity.isFinishing()) {
            return false;
        }
        
        return checkPayPsd(activity) && checkBindCard(activity, cardInfo);
    }


    /**
     * Returns the stored password flag. When the flag is false it also shows the set-password
     * prompt, so a caller only has to stop on false.
     */
    private static boolean checkPayPsd(final AppCompatActivity activity) {
        if (activity.isFinishing()){
            return false;
        }
        boolean res = PreferencesManager.getInstance().isHavePayPsd();
        if (!res) {
            showSetPayPsdDialog(activity);
        }
        return res;
    }

    /**
     * Same as the activity variant but with no finishing check.
     */
    private static boolean checkPayPsd(final Fragment fragment) {
        boolean res = PreferencesManager.getInstance().isHavePayPsd();
        if (!res) {
            showSetPayPsdDialog(fragment);
        }
        return res;
    }

    /**
     * Only the right button acts: it opens the payment password page in set mode (TYPE_SET_PSD)
     * from this fragment. The left-button label is passed as an empty string.
     */
    private static void showSetPayPsdDialog(final Fragment fragment) {
        NormalDialogFragment dialog = NormalDialogFragment.newInstance(false, "",
                fragment.getString(R.string.setting_hint_needPayPsd),
                "", fragment.getString(R.string.dialog_tps_setPayPsd));
        // Not cancelable, so back or an outside tap cannot dismiss it; the user has to press a
        // button.
        dialog.setCancelable(false);
        dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                Navigator.openPayPsdChangePageFromFragment(fragment, PayPsdChangeActivity.TYPE_SET_PSD);
            }

            @Override
            public void onLeftBtnClick() {
            }
        });

        // getFragmentManager returns null when the fragment is not attached. In that case no
        // dialog appears, though the check still returns false.
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            // All four prompts in this class use this same tag.
            ft.add(dialog, "com.dorterel.xianqianbao.views.dialog.tag");
            // commitAllowingStateLoss lets the dialog be added even after the host has saved its
            // state. The cost is that the addition can be lost if that state is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Activity counterpart: strings and the support fragment manager come from the activity, and
     * the right button calls Navigator.openPayPsdChangePage with it.
     */
    private static void showSetPayPsdDialog(final AppCompatActivity activity) {
        NormalDialogFragment dialog = NormalDialogFragment.newInstance(false, "",
                activity.getString(R.string.setting_hint_needPayPsd),
                "", activity.getString(R.string.dialog_tps_setPayPsd));
        dialog.setCancelable(false);
        dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                Navigator.openPayPsdChangePage(activity, PayPsdChangeActivity.TYPE_SET_PSD);
            }

            @Override
            public void onLeftBtnClick() {
            }
        });

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "com.dorterel.xianqianbao.views.dialog.tag");
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * Public, so it can be called on its own without the password check. It returns the stored
     * bind flag and shows the bind prompt when the flag is false.
     */
    public static boolean checkBindCard(final Fragment fragment, final MyBankCardInfoBean cardInfo) {
        boolean res = PreferencesManager.getInstance().isBindCard();
        if (!res) {
            showBindCardDialog(fragment, cardInfo);
        }
        return res;
    }

    /**
     * Activity counterpart of the card check, reached only through checkBankCard after the
     * password check passes.
     */
    private static boolean checkBindCard(final AppCompatActivity activity, final MyBankCardInfoBean cardInfo) {
        boolean res = PreferencesManager.getInstance().isBindCard();
        if (!res) {
            showBindCardDialog(activity, cardInfo);
        }
        return res;
    }

    /**
     * Unlike the password prompt, the left button gets the cancel label. The right button opens
     * the bank card page with cardInfo, which is passed through unchanged.
     */
    private static void showBindCardDialog(final Fragment fragment, final MyBankCardInfoBean cardInfo) {
        NormalDialogFragment dialog = NormalDialogFragment.newInstance(false, "",
                fragment.getString(R.string.setting_hint_needBindCard),
                fragment.getString(R.string.cancel), fragment.getString(R.string.dialog_tps_bindNow));
        dialog.setCancelable(false);
        dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                Navigator.openBankCardFromFragment(fragment, cardInfo);
            }

            @Override
            public void onLeftBtnClick() {
            }
        });

        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "com.dorterel.xianqianbao.views.dialog.tag");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Activity counterpart: the right button calls Navigator.openBankCardFromActivity, and the
     * dialog goes on the activity's support fragment manager.
     */
    private static void showBindCardDialog(final AppCompatActivity activity, final MyBankCardInfoBean cardInfo) {
        NormalDialogFragment dialog = NormalDialogFragment.newInstance(false, "",
                activity.getString(R.string.setting_hint_needBindCard),
                activity.getString(R.string.cancel), activity.getString(R.string.dialog_tps_bindNow));
        dialog.setCancelable(false);
        dialog.setOnBtnClickListener(new NormalDialogFragment.OnBtnClickListener() {

            @Override
            public void onRightBtnClick() {
                Navigator.openBankCardFromActivity(activity, cardInfo);
            }

            @Override
            public void onLeftBtnClick() {
            }
        });

        FragmentManager fm = activity.getSupportFragmentManager();
        if (fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "com.dorterel.xianqianbao.views.dialog.tag");
            ft.commitAllowingStateLoss();
        }
    }



}
