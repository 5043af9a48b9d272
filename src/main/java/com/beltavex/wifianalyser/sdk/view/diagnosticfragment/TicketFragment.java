/*
 * Shows the ticket screen. Its button opens CustomPopup's ticket confirmation, and the callback
 * passed to the popup finishes the host activity, which closes the whole activity and not just
 * this fragment.
 */
package com.beltavex.wifianalyser.sdk.view.diagnosticfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.beltavex.wifianalyser.sdk.R;
import com.beltavex.wifianalyser.sdk.view.custompopup.CustomPopup;

public class TicketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ticket, container, false);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button createTicketButton = view.findViewById(R.id.create_ticket_button);
        createTicketButton.setOnClickListener(v -> {
            CustomPopup customPopup = new CustomPopup();
            // requireActivity in the callback throws IllegalStateException if the fragment has
            // been detached by the time the popup calls back.
            customPopup.ticketConfirmation(requireActivity(), v1 -> {
                requireActivity().finish();
            });
        });
    }

}
