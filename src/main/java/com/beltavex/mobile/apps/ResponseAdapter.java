/*
 * Lists a ticket's responses in a RecyclerView. Each row shows the message and date and, when the
 * response is not closed, a reply field with a send button. Holders keep their looked-up views.
 * Binding fills a row and sets a listener that passes the typed reply, the response's type, next
 * step and closed flag, and the screen's ticket number to ShowTicket.submitReply.
 */
package com.beltavex.mobile.apps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavex.mobile.apps.model.TicketResponse;

import java.util.ArrayList;

/**
 * The responses of a ticket: text and date; a response that awaits the customer (not closed) has a
 * reply field whose send button posts the reply.
 */
class ResponseAdapter extends RecyclerView.Adapter<ResponseAdapter.ResponseHolder> {

    final Context context;
    final ArrayList responses;
    final ShowTicket screen;

    ResponseAdapter(Context context, ArrayList responses, ShowTicket screen) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.responses = responses == null ? new ArrayList() : responses;
        this.screen = screen;
    }

    static class ResponseHolder extends RecyclerView.ViewHolder {
        final TextView message, date;
        final EditText reply;
        final Button send;

        ResponseHolder(View view) {
            super(view);
            message = (TextView) view.findViewById(R.id.responseMessage);
            date = (TextView) view.findViewById(R.id.responseDate);
            reply = (EditText) view.findViewById(R.id.replyInput);
            send = (Button) view.findViewById(R.id.sendReply);
        }
    }

    @Override
    public ResponseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ResponseHolder(LayoutInflater.from(context).inflate(R.layout.ticket_response_row, parent, false));
    }

    @Override
    public void onBindViewHolder(final ResponseHolder holder, int position) {
        final TicketResponse response = (TicketResponse) responses.get(position);
        holder.message.setText(response.message);
        holder.date.setText(response.respondedOn);
        // Only "Y", in any letter case, counts as closed. A null or any other value leaves the
        // reply controls visible.
        boolean awaitsReply = !"Y".equalsIgnoreCase(response.closed);
        holder.reply.setVisibility(awaitsReply ? View.VISIBLE : View.GONE);
        holder.send.setVisibility(awaitsReply ? View.VISIBLE : View.GONE);
        // Set again on every bind because holders are reused, so the listener always refers to the
        // response now shown in the row.
        holder.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply text and the ticket number are read at click time, not at bind time.
                screen.submitReply(response.requestType, holder.reply.getText().toString(), response.nextStep,
                        response.closed, screen.ticket.ticketNumber);
            }
        });
    }

    @Override
    public int getItemCount() {
        return responses.size();
    }
}
