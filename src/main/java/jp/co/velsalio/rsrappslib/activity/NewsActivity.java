/*
 * Lists the app's news items. onCreate clears the unread-news flag in NewsManager, fetches the
 * news list, and either shows a "no news" view or builds the list. showNewsList copies each news
 * entry into a CustomData row and hands the rows to CustomAdapter. Its getView fills in the title,
 * date and body, and when a URL is present it adds a link that opens in an external app and is
 * logged to analytics. The static newsCount is written by showNewsList and read by getView so the
 * adapter can find the last row.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.news.NewsManager;

public class NewsActivity extends RsrActivity {

    /**
     * Static, so every NewsActivity instance shares it; it holds the size of the most recently
     * shown list, and getView compares row positions against it.
     */
    private static int newsCount = 0;
    
    /**
     * Null, empty, or whitespace-only counts as blank; for example " " trims to length 0 and
     * returns true.
     */
    private boolean isBlank(String value) {
        if (value == null) {
            return true;
        }

        return value.trim().length() <= 0;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // The unread flag is cleared before the fetch, so opening this screen marks news as read
        // whether or not any items exist.
        NewsManager newsManager = RsrApplication.getInstance().getNewsManager();
        
        // お知らせ未読フラグをクリア
        newsManager.clearNewNewsFlag();

        // お知らせを取得
        NewsListOutDto newsListOutDto = newsManager.getNewsList();

        // A null list and an empty list both show no_news and hide the list. Only a non-empty list
        // reaches showNewsList, which reads the list without a null check.
        if (newsListOutDto.getAppNewsDtoList() == null || newsListOutDto.getAppNewsDtoList().size() <= 0) {
            findViewById(R.id.no_news).setVisibility(View.VISIBLE);
            findViewById(R.id.listView).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.no_news).setVisibility(View.GONE);
            findViewById(R.id.listView).setVisibility(View.VISIBLE);
            showNewsList(newsListOutDto);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return true;
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plain holder for one row's five strings, copied from a news DTO so the adapter needs no
     * access to the DTO.
     */
    private class CustomData 
    {
        private String title;
        private String openDate;
        private String text;
        private String urlTitle;
        private String url;

        public String getOpenDate()
        {
            return openDate;
        }

        public String getText()
        {
            return text;
        }

        public String getTitle()
        {
            return title;
        }

        public String getUrl()
        {
            return url;
        }

        public String getUrlTitle()
        {
            return urlTitle;
        }

        public void setOpenDate(String openDate) 
        {
            this.openDate = openDate;
        }
        
        public void setText(String text) 
        {
            this.text = text;
        }
        
        public void setTitle(String title) 
        {
            this.title = title;
        }
        
        public void setUrl(String url) 
        {
            this.url = url;
        }

        public void setUrlTitle(String urlTitle) 
        {
            this.urlTitle = urlTitle;
        }
    }

    
    @SuppressLint({ "InflateParams", "SimpleDateFormat" })
    private class CustomAdapter extends ArrayAdapter<CustomData> 
    {
        // Taken from the context's system service; when it is null, getView hands back convertView
        // unchanged.
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int textViewResourceId, List<CustomData> customDatas) 
        {
            super(context, textViewResourceId, customDatas);
            this.inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        // Returning false for every position makes whole rows non-selectable; the URL view still
        // reacts through its own click listener.
        @Override
        public boolean isEnabled(int position) {
            return false;
        }
         
        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            if(inflater == null)
            {
                return convertView;
            }

            // ビューを未生成の場合のみXML定義からViewオブジェクトを生成する
            if(convertView == null)
            {
                // Inflated with a null parent, so the layout params on the row XML's root are not
                // applied against the ListView.
                convertView = inflater.inflate(R.layout.activity_news_list, null);
            }

            // 表示対象データを取得
            final CustomData customData = getItem(position);

            // "タイトル"テキスト
            TextView titleView = convertView.findViewById(R.id.textView1);
            if (titleView == null) {
                return convertView;
            }
            titleView.setText(customData.getTitle());

            // "公開日"テキスト
            TextView openDateView = convertView.findViewById(R.id.textView2);
            if (openDateView == null) {
                return convertView;
            }
            openDateView.setText(customData.getOpenDate());

            // "お知らせ詳細"テキスト
            TextView detailView = convertView.findViewById(R.id.textView3);
            if (detailView == null) {
                return convertView;
            }
            detailView.setText(customData.getText());

            // "URLタイトル"テキスト
            TextView urlTitleView = convertView.findViewById(R.id.textView4);
            if (urlTitleView == null) {
                return convertView;
            }

            // "接続URL"テキスト
            TextView urlView = convertView.findViewById(R.id.textView5);
            if (urlView == null) {
                return convertView;
            }

            View lastSpaceView = convertView.findViewById(R.id.lastSpaceView);
            if (lastSpaceView == null) {
                return convertView;
            }

            // The spacer shows only under the last row. With newsCount 3, position 2 shows it and
            // positions 0 and 1 hide it. The visibility is set on every call, so a recycled view
            // does not carry over an old spacer state.
            if ((newsCount - 1) != position) {
                lastSpaceView.setVisibility(View.GONE);
            }
            else {
                lastSpaceView.setVisibility(View.VISIBLE);
            }

            // Without a URL both link views are hidden and the row returns early. Because
            // visibility is set in both branches, a recycled row that once had a link gets it
            // hidden here.
            if (isBlank(customData.getUrl())) {
                urlTitleView.setVisibility(View.GONE);
                urlView.setVisibility(View.GONE);
                return convertView;
            }
            else {
                urlTitleView.setVisibility(View.VISIBLE);
                urlView.setVisibility(View.VISIBLE);

                // A URL without its own title falls back to the no_url_title string resource.
                if (isBlank(customData.getUrlTitle())) {
                    urlTitleView.setText(R.string.no_url_title);
                }
                else {
                    urlTitleView.setText(customData.getUrlTitle());
                }

                // The URL is wrapped in an anchor so it renders styled as a link. The tap itself
                // is handled by the listener below.
                urlView.setText(Html.fromHtml("<a href=\"" + customData.getUrl() + "\">" + customData.getUrl() + "</a>"));

                urlView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ログ送信
                        AppsAnalyticsUtils.trackEvent(NewsActivity.this, "NewsActivity", "pushUrl", customData.getTitle());
                        // URLを開く
                        Uri uri = Uri.parse(customData.getUrl());
                        // The analytics event above uses the news title as its label. If starting
                        // the view intent fails, for example because no app can handle the URI,
                        // the error is swallowed and the tap does nothing.
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            // 無視する
                        }
                    }
                });
            }

            return convertView;
        }
    }
    
    
    protected void showNewsList(NewsListOutDto newsListOutDto) {

        List<CustomData> customDatas = new ArrayList<CustomData>();

        // newsCount is set here, before the adapter exists, so getView already sees the right
        // count when the list first draws.
        newsCount = newsListOutDto.getAppNewsDtoList().size();
        for (int i = 0; i < newsCount; i++) 
        {
            CustomData customData = new CustomData();
            customData.setTitle(newsListOutDto.getAppNewsDtoList().get(i).getTitle());
            customData.setOpenDate(newsListOutDto.getAppNewsDtoList().get(i).getOpenDate());
            customData.setText(newsListOutDto.getAppNewsDtoList().get(i).getText());
            customData.setUrlTitle(newsListOutDto.getAppNewsDtoList().get(i).getUrlTitle());
            customData.setUrl(newsListOutDto.getAppNewsDtoList().get(i).getUrl());
            customDatas.add(customData);
        }
        
        CustomAdapter adapter = new CustomAdapter(this, 0, customDatas);
        ListView listView = findViewById(R.id.listView);
        // If the layout has no listView, the built rows are discarded and nothing is shown.
        if (listView == null) {
            return;
        }

        listView.setAdapter(adapter);
    }
}
