/*
 * Supplies the document list's single row type and its view holder for the multi-item list
 * adapter. DocSelectMinContract builds one DocItem per flow, and each DocViewHolder shows it as a
 * radio button whose click is passed back to the item's listener.
 */
package com.lantelio.videoidkyc.docselectmin;

import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;

import com.lantelio.multiitemlistadapter.BaseTypeFactory;
import com.lantelio.multiitemlistadapter.ListItem;
import com.lantelio.multiitemlistadapter.SimpleListItemOnClickListener;
import com.lantelio.multiitemlistadapter.ViewHolder;
import com.lantelio.vikycapi.api.model.FlowHierarchy;

/** The rows of the document list: one radio button per document. */
public class DocViewHolderFactory extends BaseTypeFactory {

    /**
     * The only row type; getLayout and createViewHolder ignore the type they are given.
     */
    static final int TYPE_DOC = 1;

    @Override
    public int getLayout(int type) {
        return R.layout.vikyc_dsm_item_doc;
    }

    @Override
    public ViewHolder createViewHolder(View v, int type) {
        return new DocViewHolder(v);
    }

    /** A document the customer can pick. */
    static class DocItem extends ListItem<SimpleListItemOnClickListener, DocViewHolderFactory> {
        /**
         * The flow shown in the row; its name is the button text and its code is the row id.
         */
        final FlowHierarchy document;
        /**
         * Fixed when the item is built, so the presenter must build new items to move the check.
         */
        final boolean selected;

        DocItem(FlowHierarchy document, boolean selected) {
            this.document = document;
            this.selected = selected;
        }

        @Override
        public String id() {
            // The flow's code serves as the row id, so two flows with the same code get the same
            // id.
            return document.getCode();
        }

        @Override
        public String concreteClass() {
            return DocItem.class.getName();
        }

        @Override
        public int type(DocViewHolderFactory typeFactory) {
            return TYPE_DOC;
        }
    }

    static class DocViewHolder extends ViewHolder<DocItem> {
        DocViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(DocItem item, FragmentActivity host) {
            // Each bind sets the text, the checked state and the click handler again, so a reused
            // row never keeps a previous document's state.
            RadioButton button = getItemView().findViewById(R.id.docRb);
            button.setText(item.document.getName());
            button.setChecked(item.selected);
            // The button itself does not decide what is checked; the item's listener (set by the
            // presenter) rebuilds the list with the new checked state.
            button.setOnClickListener(v -> item.getOnClickListener().onClick());
        }
    }
}
