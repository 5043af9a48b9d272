/*
 * Text view helpers. setHtmlText renders HTML with clickable links after fixAlignment rewrites
 * left and right alignment styles to start and end, and setMaxLength adds a length cap while
 * keeping an edit text's existing input filters.
 */
package com.quadavan.utils;

import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextViewUtils {

    public static void setHtmlText(TextView textView, String htmlText) {
        if (textView == null || htmlText == null) {
            return;
        }
        textView.setClickable(true);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence sequence = UiUtils.htmlToSpannable(fixAlignment(htmlText));
        textView.setText(sequence);
    }

    public static String fixAlignment(String val) {
        // Only these four exact spellings are rewritten, e.g. "text-align: right" becomes
        // "text-align:end"; other spacing or letter case passes through unchanged.
        return val.replace("text-align: right", "text-align:end")
                .replace("text-align:right", "text-align:end")
                .replace("text-align:left", "text-align:start")
                .replace("text-align: left", "text-align:start");
    }

    public static void setMaxLength(EditText editText, int maxLength){
        if(editText == null){
            BKUtilLogger.showErrorLog("bk_test", "editText id null, can't set max length");
        }else{
            List<InputFilter> filterList = new ArrayList<>();
            // Existing filters are copied first, so the length filter is appended rather than
            // replacing them.
            filterList.addAll(Arrays.asList(editText.getFilters()));
            filterList.add(new InputFilter.LengthFilter(maxLength));

            InputFilter[] filters = new InputFilter[filterList.size()];
            int i = 0;
            for(InputFilter filter : filterList){
                filters[i] = filter;
                i++;
            }
            editText.setFilters(filters);
        }
    }
}
