/*
 * Lists request entries, each with a status, a request id and a button that opens
 * RequestStatusActivity for that id. setRequests replaces the list and keeps the given order,
 * while addRequest puts one entry at the top; both add rows into request_add_area through
 * addRequestItem. showProgress and showContent switch between a progress indicator and that area.
 */
package jp.co.velsalio.rsr4trapps.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsr4trapps.activity.RequestStatusActivity;
import jp.co.velsalio.rsrapps.logic.json.impl.RrmRequestInfoDto;

public class RequestListView extends LinearLayout
{
    public RequestListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    private void addRequestItem(final RrmRequestInfoDto requestInfoDto, int i)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View item = layoutInflater.inflate(R.layout.item_main_menu_request_list_item, null);
        ((TextView) item.findViewById(R.id.status)).setText(requestInfoDto.getTranStatus());
        ((TextView) item.findViewById(R.id.id)).setText(requestInfoDto.getRequestId());
        // Each button's listener captures its own requestInfoDto, so it opens the status screen
        // for that row's request id even after other rows change.
        item.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), RequestStatusActivity.class);
                intent.putExtra("KEY_REQUEST_ID", requestInfoDto.getRequestId());
                getContext().startActivity(intent);
            }
        });

        final ViewGroup requestAddArea = findViewById(R.id.request_add_area);
        // Insertion at index i: setRequests passes each list position to keep the order, and
        // addRequest passes 0 so a new entry appears first.
        requestAddArea.addView(item, i);
    }

    public void addRequest(final RrmRequestInfoDto requestInfoDto)
    {
        addRequestItem(requestInfoDto, 0);
    }

    public void showContent()
    {
        findViewById(R.id.progressDialog).setVisibility(View.GONE);
        findViewById(R.id.request_add_area).setVisibility(View.VISIBLE);
    }

    public void showProgress()
    {
        findViewById(R.id.progressDialog).setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while loading.
        findViewById(R.id.request_add_area).setVisibility(View.INVISIBLE);
    }

    public void setUpdateDate(String date)
    {
        ((TextView) findViewById(R.id.update_date)).setText(date);
    }

    public void setRequests(final List<RrmRequestInfoDto> requestInfoList)
    {
        final ViewGroup requestAddArea = findViewById(R.id.request_add_area);
        requestAddArea.removeAllViews();

        // A null list leaves the area empty, because the existing rows were already removed.
        if (requestInfoList == null) return;

        for (int i = 0; i < requestInfoList.size(); i++) {
            addRequestItem(requestInfoList.get(i), i);
        }
    }

    public RequestListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflates the list layout into this view; request_add_area, progressDialog and
        // update_date are all looked up from it later.
        layoutInflater.inflate(R.layout.item_main_menu_request_list, this);
    }
}
