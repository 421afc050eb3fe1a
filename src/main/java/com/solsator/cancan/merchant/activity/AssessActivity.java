/*
 * Shows a merchant's shop reviews page by page from the server and lets the merchant reply to one
 * review. initData fetches page 1 at 10 per page, and updateUI rebuilds the list from the returned
 * JSON array and derives pageCount from TotalCount. Swipes on the list, or reaching the scroll
 * view's top or bottom, change curPageIndex and fetch again. OnReply remembers a review's id and
 * its reply views and opens the reply box; the send button posts the text, and the callback writes
 * it into those remembered views.
 */
package com.solsator.cancan.merchant.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.app.MyApp;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.merchant.wiget.BorderScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;

public class AssessActivity extends com.solsator.cancan.client_side.activity.BaseActivity
  implements View.OnClickListener
{
  private ImageView back_img;
  private LinearLayout comment_lay;
  private LinearLayout comment_reply_lay;
  /**
   * Page last requested from the server, starting at 1; a failed fetch resets it to
   * shownPageIndex.
   */
  private int curPageIndex = 1;
  /**
   * Page whose items are on screen; updateUI sets it only after a response parses.
   */
  private int shownPageIndex = 1;
  /**
   * Comments per page. initData sets it to 10 before the first fetch, and calPageInfo divides by
   * it, so it must stay above zero.
   */
  private int commentNumPerPage = 1;

  int endX;

  int endY;

  private String idStr;

  /**
   * Set by any move event; only a release that follows a move is read as a swipe, and that release
   * clears it.
   */
  boolean listen = false;

  private ImageLoader mLoad;

  private DisplayImageOptions mOptionIcon;
  /**
   * Holds 2 until calPageInfo replaces it from the first response.
   */
  private int pageCount = 2;
  private EditText replyContentEdit;
  private TextView replyContentTxt_cur;
  private TextView replyDescTxt_cur;
  private ImageView send_img;
  /**
   * Reply text last sent; the reply callbacks copy it into the remembered reply view.
   */
  private String strContent;
  int startX;
  int startY;
  private BorderScrollView bscrollView;

  /**
   * Ceiling division of the comment count by page size: 25 comments at 10 per page give 2 full
   * pages plus a remainder of 5, so 3 pages; a count of 0 gives 0.
   */
  private void calPageInfo(int commentCount)
  {
    this.pageCount = (commentCount / this.commentNumPerPage);
    if (commentCount % this.commentNumPerPage > 0)
      this.pageCount = (1 + this.pageCount);
  }

  /**
   * Requests page curPageIndex, of PageSize comments, for the logged-in merchant's shop; a parsed
   * reply replaces the list through updateUI.
   */
  private void getShopCommentFromServer()
  {
    HttpParams httpParams = new HttpParams();
    httpParams.putParams("ShopId", MyApp.merchantLoginInfo.getShopId());
    httpParams.putParams("PageNo", String.valueOf(this.curPageIndex));
    httpParams.putParams("PageSize", String.valueOf(this.commentNumPerPage));
    this.request.doQuestByPostMethod(Constants.API_NAME_GET_RESTAURANT_COMMENT_INFO, httpParams, new HttpCallBackListener()
    {
      @Override
      public void requestFailed(String errorNo, String errorMsg)
      {
        Log.i("test_i", "errorMsg   " + errorMsg);
        // Rolls the requested page back, so the next swipe counts from the page still shown.
        AssessActivity.this.curPageIndex = AssessActivity.this.shownPageIndex;
        // An error code of "200" is read as an empty page and shown as a no-data toast; other
        // codes are only logged.
        if ("200".equals(errorNo))
        {
          Toast.makeText(AssessActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void requestSuccess(String data)
      {
        try
        {
          // The data must be a JSON array of comment objects; on a parse error the list on screen
          // stays as it was.
          JSONArray jsonArray = new JSONArray(data);
          AssessActivity.this.updateUI(jsonArray);
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Sends the edited text for the review chosen by the last OnReply call; until OnReply runs,
   * idStr and the reply views are unset.
   */
  private void sendReplyToServer()
  {
    this.strContent = this.replyContentEdit.getText().toString();
    setReplyToServer(this.idStr, this.strContent);
  }

  /**
   * Called for a review's reply image. Its tag holds the review Id set in updateUI, and its
   * grandparent is the item layout. The reply TextViews found there therefore belong to that
   * review, not to the activity's EditText that shares the reply_content id.
   */
  public void OnReply(View view)
  {
    this.comment_reply_lay.setVisibility(View.VISIBLE);
    this.replyContentTxt_cur = ((TextView)((LinearLayout)view.getParent().getParent()).findViewById(R.id.reply_content));
    this.replyDescTxt_cur = ((TextView)((LinearLayout)view.getParent().getParent()).findViewById(R.id.reply_descri));
    this.idStr = view.getTag().toString();
    // Fills the box with any existing reply so it can be edited, then focuses the box and shows
    // the soft keyboard.
    this.replyContentEdit.setText(this.replyContentTxt_cur.getText().toString());
    this.replyContentEdit.setFocusable(true);
    this.replyContentEdit.setFocusableInTouchMode(true);
    this.replyContentEdit.requestFocus();
    ((InputMethodManager)this.replyContentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.replyContentEdit, 0);
  }

  public int dip2px(float dpValue)
  {
    // Adding 0.5 before the cast rounds to nearest: 10 dp at density 1.5 gives 15.5, which becomes
    // 15.
    return (int)(dpValue * getResources().getDisplayMetrics().density + 0.5F);
  }

  public float getRawSize(int unit, float value)
  {
    return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
  }

  @Override
  @SuppressLint({"NewApi"})
  public void initData(Bundle savedInstanceState)
  {
    // Set before the first fetch, so PageSize and calPageInfo both use 10.
    this.commentNumPerPage = 10;
    getShopCommentFromServer();
  }

  @Override
  public void initListener()
  {
  }

  @Override
  public void initView()
  {
    this.back_img = ((ImageView)findViewById(R.id.back_img));
    this.send_img = ((ImageView)findViewById(R.id.send_img));
    this.comment_lay = ((LinearLayout)findViewById(R.id.comment_lay));
    this.comment_reply_lay = ((LinearLayout)findViewById(R.id.comment_reply_lay));
    this.replyContentEdit = ((EditText)findViewById(R.id.reply_content));
    this.bscrollView = ((BorderScrollView)findViewById(R.id.bscrollView));
    this.back_img.setOnClickListener(this);
    this.send_img.setOnClickListener(this);
    this.comment_reply_lay.setVisibility(View.GONE);
    this.mLoad = ImageLoader.getInstance();
    this.mOptionIcon = ImageLoderUtil.getHeadRoundedImageOptions(R.drawable.user_icon);
    this.comment_lay.setOnTouchListener(new View.OnTouchListener()
    {
      @Override
      public boolean onTouch(View view, MotionEvent event)
      {
        // A move followed by release goes forward one page on an upward swipe of over 100,
        // otherwise back one page when past page 1.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
          AssessActivity.this.startX = (int)event.getX();
          AssessActivity.this.startY = (int)event.getY();
        }
        if (MotionEvent.ACTION_MOVE == event.getAction())
          AssessActivity.this.listen = true;
        if (MotionEvent.ACTION_UP == event.getAction())
        {
          if (AssessActivity.this.listen)
          {
            AssessActivity.this.endX = (int)event.getX();
            AssessActivity.this.endY = (int)event.getY();
            AssessActivity.this.listen = false;
            // A negative difference means the finger moved up; a rise of over 100 pixels, such as
            // y 600 to 450, pages forward.
            if (AssessActivity.this.endY - AssessActivity.this.startY < -100)
            {
              if (AssessActivity.this.curPageIndex < AssessActivity.this.pageCount)
              {
                AssessActivity.this.curPageIndex = (1 + AssessActivity.this.curPageIndex);
                AssessActivity.this.getShopCommentFromServer();
                // Hides the reply box, since its remembered views belong to the page being
                // replaced.
                AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
              }
            }
            else if (AssessActivity.this.curPageIndex > 1)
            {
              AssessActivity.this.curPageIndex = (-1 + AssessActivity.this.curPageIndex);
              AssessActivity.this.getShopCommentFromServer();
              AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
            }
          }
        }
        // Consumes every event, so this layout keeps receiving the move and up events that follow
        // a down.
        return true;
      }
    });
    // Reaching the scroll view's bottom or top pages forward or back, within the same bounds as
    // the swipe.
    this.bscrollView.setOnBorderListener(new BorderScrollView.OnBorderListener()
    {
      @Override
      public void onBottom()
      {
        if (AssessActivity.this.curPageIndex < AssessActivity.this.pageCount)
        {
          AssessActivity.this.curPageIndex = (1 + AssessActivity.this.curPageIndex);
          AssessActivity.this.getShopCommentFromServer();
          AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
        }
      }

      @Override
      public void onTop()
      {
        if (AssessActivity.this.curPageIndex > 1)
        {
          AssessActivity.this.curPageIndex = (-1 + AssessActivity.this.curPageIndex);
          AssessActivity.this.getShopCommentFromServer();
          AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
        }
      }
    });
  }

  @Override
  public void onClick(View view)
  {
    // The send image falls out of the switch to sendReplyToServer; any other id returns.
    switch (view.getId())
    {
    default:
      return;
    case R.id.back_img:
      finish();
      return;
    case R.id.send_img:
    }
    sendReplyToServer();
  }

  @Override
  public void setContentView()
  {
    // Requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.assess_main);
  }

  /**
   * Posts the reply text for an evaluation Id. Both callbacks use the views remembered by OnReply,
   * so OnReply must have run first.
   */
  public void setReplyToServer(String evaluationId, String merReply)
  {
    HttpParams httpParams = new HttpParams();
    httpParams.putParams("EvaluationId", evaluationId);
    httpParams.putParams("MerRe", merReply);
    this.request.doQuestByPostMethod(Constants.API_NAME_MECHERANT_REPLY, httpParams, new HttpCallBackListener()
    {
      @Override
      public void requestFailed(String errorNo, String errorMsg)
      {
        Log.i("test_i", "errorMsg   " + errorMsg);
        // A failure with code "200" is taken as a saved edit of an existing reply and updates the
        // item like a success; other codes only show a failure toast.
        if (errorNo.equals("200"))
        {
          AssessActivity.this.replyContentTxt_cur.setText(AssessActivity.this.strContent);
          AssessActivity.this.replyContentTxt_cur.setVisibility(View.VISIBLE);
          AssessActivity.this.replyDescTxt_cur.setVisibility(View.VISIBLE);
          AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
          Toast.makeText(AssessActivity.this.context, "您的回复修改已保存！", Toast.LENGTH_SHORT).show();
        }
        else
        {
          Toast.makeText(AssessActivity.this.context, "回复失败", Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void requestSuccess(String data)
      {
        AssessActivity.this.replyContentTxt_cur.setText(AssessActivity.this.strContent);
        AssessActivity.this.replyContentTxt_cur.setVisibility(View.VISIBLE);
        AssessActivity.this.replyDescTxt_cur.setVisibility(View.VISIBLE);
        AssessActivity.this.comment_reply_lay.setVisibility(View.GONE);
        Toast.makeText(AssessActivity.this.context, "您的回复已保存！", Toast.LENGTH_SHORT).show();
      }
    });
  }

  /**
   * Rebuilds the list from the array. Each object with an Id becomes an inflated item, and the
   * TotalCount of the last such item sets pageCount.
   */
  private void updateUI(JSONArray jsonArray)
  {
    if (jsonArray != null)
    {
      this.comment_lay.removeAllViews();
      this.shownPageIndex = this.curPageIndex;
      // Starts at 1, so a response with no item carrying an Id gives one page.
      int commentCount = 1;
      int count = jsonArray.length();
      for (int index = 0; index < count; index++)
      {
        LinearLayout commentItem = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.merchant_comment_item, null);
        ImageView userImg = (ImageView)commentItem.findViewById(R.id.img);
        TextView nameText = (TextView)commentItem.findViewById(R.id.name);
        TextView dateText = (TextView)commentItem.findViewById(R.id.date);
        TextView contentText = (TextView)commentItem.findViewById(R.id.content);
        RatingBar scoreBar = (RatingBar)commentItem.findViewById(R.id.score);
        TextView replyContentText = (TextView)commentItem.findViewById(R.id.reply_content);
        ImageView replyImg = (ImageView)commentItem.findViewById(R.id.img_reply);
        TextView replyDescText = (TextView)commentItem.findViewById(R.id.reply_descri);
        try
        {
          // Objects without an Id are skipped and add no item.
          if (jsonArray.getJSONObject(index).has("Id"))
          {
            // This tag is what OnReply later sends as EvaluationId.
            replyImg.setTag(jsonArray.getJSONObject(index).getString("Id"));
            if (jsonArray.getJSONObject(index).has("MemName"))
              nameText.setText(jsonArray.getJSONObject(index).getString("MemName"));
            else
              nameText.setText("");
            if (jsonArray.getJSONObject(index).has("InsertDate"))
              dateText.setText(jsonArray.getJSONObject(index).getString("InsertDate"));
            else
              dateText.setText("");
            if (jsonArray.getJSONObject(index).has("ScoreRemark"))
            {
              String remark = jsonArray.getJSONObject(index).getString("ScoreRemark");
              if (remark.equals(""))
                contentText.setText("已经吃过");
              else
                contentText.setText(jsonArray.getJSONObject(index).getString("ScoreRemark"));
            }
            else
              contentText.setText("已经吃过");
            // An existing reply is shown and its reply image made invisible, which keeps the
            // image's space. A missing or empty reply hides both reply views and leaves the image
            // visible for OnReply.
            if (jsonArray.getJSONObject(index).has("MerRe"))
            {
              if (TextUtils.isEmpty(jsonArray.getJSONObject(index).getString("MerRe")))
              {
                replyDescText.setVisibility(View.GONE);
                replyContentText.setVisibility(View.GONE);
              }
              else
              {
                replyContentText.setText(jsonArray.getJSONObject(index).getString("MerRe"));
                replyImg.setVisibility(View.INVISIBLE);
              }
            }
            else
            {
              replyDescText.setVisibility(View.GONE);
              replyContentText.setVisibility(View.GONE);
            }
            if (jsonArray.getJSONObject(index).has("MemImg"))
              this.mLoad.displayImage(jsonArray.getJSONObject(index).getString("MemImg"), userImg, this.mOptionIcon);
            else
              userImg.setImageDrawable(getResources().getDrawable(R.drawable.user_icon));
            if (jsonArray.getJSONObject(index).has("Score"))
            {
              // A Score that is not a number throws NumberFormatException, which the JSONException
              // catch does not handle.
              float score = Float.parseFloat(jsonArray.getJSONObject(index).getString("Score"));
              scoreBar.setRating(score);
            }
            else
              scoreBar.setRating(0F);
            // The margins of 27 are raw pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(27, 0, 27, 0);
            commentItem.setLayoutParams(layoutParams);
            this.comment_lay.addView(commentItem);
            // Read after the item is added; if TotalCount is missing, the JSONException leaves the
            // item shown and commentCount unchanged.
            commentCount = Integer.parseInt(jsonArray.getJSONObject(index).getString("TotalCount"));
          }
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
      WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
      int screenHeight = windowManager.getDefaultDisplay().getHeight();
      // pageCount is updated from this response before the check.
      calPageInfo(commentCount);
      // On the last page a footer is appended: TotalCount 25 at 10 per page gives pageCount 3, so
      // page 3 gets it.
      if (this.curPageIndex == this.pageCount)
      {
        int remainingHeight = screenHeight - this.comment_lay.getHeight();
        TextView noMoreText = new TextView(this);
        noMoreText.setText("无更多数据");
        noMoreText.setMinHeight(80);
        // The min height of 80 is in pixels.
        noMoreText.setGravity(Gravity.CENTER_HORIZONTAL);
        this.comment_lay.addView(noMoreText);
      }
    }
  }
}
