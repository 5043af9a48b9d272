/*
 * Shows the document-selection screen and passes user actions to the presenter. onCreateView
 * inflates the layout, stores its views in fields, and attaches listener objects that call the
 * presenter from the start button and the toolbar. The presenter drives the view through
 * showLoading, resetProducts, initTnc and showTncDialog. initTnc fills in the client name and
 * purpose, styles the checkbox label around a clickable "Terms and Conditions" phrase, and keeps
 * the parsed consent HTML for showTncDialog and getConsentMessage. Every view method assumes
 * onCreateView has already run, and back presses always go to the presenter and are reported as
 * consumed.
 */
package com.lantelio.videoidkyc.docselectmin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lantelio.base.di.FragmentScope;
import com.lantelio.base.ui.FragmentComponent;
import com.lantelio.base.ui.base.BaseActivity;
import com.lantelio.base.ui.mvp.MvpFragment;
import com.lantelio.base.util.CustomTypefaceSpan;
import com.lantelio.base.util.Util;
import com.lantelio.multiitemlistadapter.ListItem;
import com.lantelio.multiitemlistadapter.MultiItemListAdapter;

import java.util.List;

public class DocSelectMinFragment extends MvpFragment<DocSelectMinContract.View, DocSelectMinContract.Presenter>
        implements DocSelectMinContract.View {


    private final String logTag = Util.getLogTag(this);

    /**
     * Inflates the alert layout with no parent, which is why the InflateParams lint warning is
     * suppressed. The movement method makes links in the message tappable. The method is static so
     * a dialog can build this view from any context.
     */
    @SuppressLint("InflateParams")
    public static @NonNull ScrollView createMessageView(Spanned message, Context context) {
        ScrollView scrollView = (ScrollView) LayoutInflater.from(context).inflate(R.layout.vikyc_dsm_dialog_alert, null, false);
        TextView tv = scrollView.findViewById(R.id.tv);
        tv.setText(message);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        return scrollView;
    }

    private RecyclerView docsRecycler;
    private Button startButton;
    private View loadingView;
    private View consentView;
    private View scrimView;


    @Override
    protected void injectMvpDependencies(@NonNull BaseActivity activity) {
        // The Dagger component built from the activity's SDK component injects the presenter. This
        // must happen before onCreateView, which reads the screen title from the presenter.
        DaggerDocSelectMinFragment_Component.builder().sdkComponent(activity.getSdkComponent()).build().inject(this);
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled here; the presenter decides what leaving
        // the screen means.
        presenter.onBackClicked();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View docSelectView = layoutInflater.inflate(R.layout.vikyc_dsm_fragment_doc_select,
                container, false);
        // These lookups fill fields that the later view methods dereference without checks, so
        // those methods must not be called before this method returns.
        tncCheckBox = docSelectView.findViewById(R.id.tncCb);
        startButton = docSelectView.findViewById(R.id.startBtn);
        docsRecycler = docSelectView.findViewById(R.id.docsRv);
        loadingView = docSelectView.findViewById(R.id.loadingFl);
        consentView = docSelectView.findViewById(R.id.consentCv);
        scrimView = docSelectView.findViewById(R.id.scrimV);

        startButton.setOnClickListener(new StartClickListener(this));

        Toolbar toolbar = docSelectView.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        toolbar.setTitle(presenter.getScreenTitle());

        return docSelectView;
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void resetProducts(List<ListItem> products) {
        // A new adapter replaces the old one on every call, so the list shows exactly the given
        // products, and an empty list clears it.
        docsRecycler.setAdapter(new MultiItemListAdapter<>(activity,
                new DocViewHolderFactory(), products));
    }

    @Override
    public void showLoading(@Nullable String msg) {
        // The message argument is not shown; only the overlay's visibility changes.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Package-private so StartClickListener can read whether the box is checked when start is
     * pressed.
     */
    AppCompatCheckBox tncCheckBox;

    /**
     * Null until initTnc runs; showTncDialog and getConsentMessage both return or display this
     * field.
     */
    private Spanned consentMessage;

    @Override
    public void initTnc(String llsTnc, String consentMessage, String clientName, String purpose) {

        // String.replace swaps every occurrence of each placeholder. A null clientName or purpose
        // makes replace throw a NullPointerException.
        String _consentHtml = consentMessage.replace("{client_name}", clientName)
                .replace("{purpose}", purpose);
        // On API 24 and later, fromHtml requires a mode flag; older releases only offer the
        // one-argument overload.
        this.consentMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                Html.fromHtml(_consentHtml, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(_consentHtml);
        llsTnc = llsTnc.replace("{client_name}", clientName)
                .replace("{purpose}", purpose);
        SpannableString tncCheckBoxText = new SpannableString(llsTnc);

        // Clicking the "Terms and Conditions" phrase is reported to the presenter
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public final void onClick(@NonNull View textView) {
                String tag = DocSelectMinFragment.this.logTag;
                DocSelectMinFragment.this.presenter.onTncClicked();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                super.updateDrawState(textPaint);
                textPaint.setUnderlineText(true);
            }
        };
        // Only the first, case-sensitive occurrence is linked. For "Read the Terms and
        // Conditions", start is 9 and end is 9 + 20 = 29.
        int tncTvStartIndex = llsTnc.indexOf("Terms and Conditions");
        int tncTvEndIndex = tncTvStartIndex
                + "Terms and Conditions".length();
        // The click, link-appearance and underline spans all cover the same phrase range.
        // Exclusive bounds keep text typed at either edge out of the link.
        tncCheckBoxText.setSpan(clickableSpan,
                tncTvStartIndex, tncTvEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan tncLinkSpan = new TextAppearanceSpan(activity,
                R.style.VideoIdKycSdkTheme_TextAppearance_TncLink);
        tncCheckBoxText.setSpan(tncLinkSpan, tncTvStartIndex, tncTvEndIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        tncCheckBoxText.setSpan(underlineSpan, tncTvStartIndex, tncTvEndIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextAppearanceSpan tncLabelSpan = new TextAppearanceSpan(activity,
                R.style.VideoIdKycSdkTheme_TextAppearance_TncLabel);
        // The label appearance is set with one span object, first on the text before the phrase
        // and then on the text after it.
        tncCheckBoxText.setSpan(tncLabelSpan, 0, tncTvStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tncCheckBoxText.setSpan(tncLabelSpan, tncTvEndIndex, llsTnc.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A null or 0 font id means no custom font. Otherwise a single typeface span covers the
        // whole label, inclusive at both ends.
        Integer tncFontResId = activity.getFont();
        if (tncFontResId != null && tncFontResId != 0) {
            Typeface tncFont = ResourcesCompat.getFont(activity, tncFontResId);
            CustomTypefaceSpan tncFontSpan = new CustomTypefaceSpan("", tncFont);
            tncCheckBoxText.setSpan(tncFontSpan, 0, tncCheckBoxText.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        this.tncCheckBox.setText(tncCheckBoxText);
        // Without LinkMovementMethod, the ClickableSpan never receives taps on the checkbox text.
        tncCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public int getClientLogoIvResId() {
        return 0;
    }

    @Override
    public void showTncDialog(String title, String tnc) {
        // The dialog body is the consent message stored by initTnc, not the method's arguments.
        // The Done button cancels the dialog.
        AlertDialog.Builder tncDialog = new AlertDialog.Builder(activity);
        tncDialog.setTitle("Terms & Conditions");
        tncDialog.setView(DocSelectMinFragment.createMessageView(consentMessage, activity));
        tncDialog.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(@NonNull DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = tncDialog.create();
        dialog.show();
    }

    @Override
    public void hideConsentDialog() {
        // The consent card and its scrim are hidden together so no dimming overlay is left over
        // the list.
        consentView.setVisibility(View.GONE);
        scrimView.setVisibility(View.GONE);
    }

    @Override
    public Spanned getConsentMessage() {
        return this.consentMessage;
    }

    public abstract static class Builder {
        public Builder() {
        }

        public abstract DocSelectMinContract.Presenter setModule(DocSelectMinContract.Module module);

    }

    /**
     * Fragment-scoped Dagger component; its generated builder is the one used in
     * injectMvpDependencies.
     */
    @FragmentScope
    interface Component extends FragmentComponent<DocSelectMinFragment> {

    }
}
