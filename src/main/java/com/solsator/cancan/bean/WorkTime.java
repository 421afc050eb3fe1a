/*
 * Keeps a list of business time periods as a stack of TimeItem objects, plus a parallel list of
 * server ids at the same positions. Periods are appended with addTimeItem and removed only from
 * the end with deleteLastTime. The index-based accessors check the upper bound and report an
 * out-of-range index with false or null. getWorkTimeContent rebuilds the list from a JSON array,
 * and getJsonString and getJsonString_Int write it back out as JSON.
 */
package com.solsator.cancan.bean;

import com.solsator.cancan.merchant.util.FormatUtil;

import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkTime {

    /**
     * Index i here pairs with index i in idList; the id list can be longer, since deleting a
     * period leaves its id in place.
     */
    private Stack<TimeItem> timeStack;
    private ArrayList<String> idList;

    public WorkTime() {
        super();
        timeStack = new Stack<TimeItem>();
        idList = new ArrayList<String>();
    }

    /**
     * 获取idList。
     */
    public ArrayList<String> getIdList() {
        return idList;
    }

    /**
     * 设置idList。
     */
    public void setIdList(ArrayList<String> idList) {
        this.idList = idList;
    }

    /**
     * 获取timeStack。
     */
    public Stack<TimeItem> getTimeStack() {
        return timeStack;
    }

    /**
     * 设置timeStack。
     */
    public void setTimeStack(Stack<TimeItem> timeStack) {
        this.timeStack = timeStack;
    }

    /**
     * 将index位置的时间段恢复为默认。 <br>
     * 
     * @param index
     *            对index位置的时间 作恢复默认操作。
     * @return 操作是否成功.
     */
    public boolean restoreDefaultTime(int index) {
        // Only the upper bound is checked, so a negative index reaches Stack.get and throws; the
        // same holds for the other index accessors.
        if (timeStack.size() > index) {
            timeStack.get(index).restoreDeffaultTime();
            return true;
        }
        return false;
    }

    /**
     * 设置index位置的开始时间。
     * 
     * @return 当前index是否有效。
     */
    public boolean setBeginTime(int index, String time) {
        if (timeStack.size() > index) {
            timeStack.get(index).setBeginTime(time);
            return true;
        }
        return false;
    }

    /**
     * 获取index位置的开始时间。
     */
    public String getBeginTime(int index) {
        return timeStack.size() > index ? timeStack.get(index).getBeginTime() : null;
    }

    /**
     * 设置index位置的结束时间。
     * 
     * @return 当前index是否有效。
     */
    public boolean setEndTime(int index, String time) {
        if (timeStack.size() > index) {
            timeStack.get(index).setEndTime(time);
            return true;
        }
        return false;
    }

    /**
     * 获取index位置的结束时间。
     */
    public String getEndTime(int index) {
        return timeStack.size() > index ? timeStack.get(index).getEndTime() : null;
    }

    /**
     * Writes only into an existing slot; the id list is never grown here, so an index past its end
     * returns false.
     */
    public boolean setId(int index, String id) {
        if (idList.size() > index) {
            idList.set(index, id);
            return true;
        }
        return false;
    }

    public String getId(int index) {
        return idList.size() > index ? idList.get(index) : null;
    }

    /**
     * 在当前时间链中添加一个时间。
     */
    public void addTimeItem() {
        // A slot is appended to idList only when both lists have the same length. With 2 periods
        // and 2 ids, the push makes 3 periods and a null id is added. If deleteLastTime has left 2
        // periods and 3 ids, the next add pushes a third period that reuses the old id at index 2.
        int index = timeStack.size();
        timeStack.push(new TimeItem());
        if (index == idList.size()) {
            idList.add(index, null);
        }
    }

    /**
     * 删除最后一个时间段。
     */
    public boolean deleteLastTime() {
        int length = timeStack.size();
        if (length == 0) {
            return false;
        } else {
            // The id at the same position is kept.
            timeStack.pop();
            return true;
        }
    }

    /**
     * 获取当前时间内包含的时间段数量。
     */
    public int getCount() {
        return timeStack.size();
    }

    /**
     * Empties both lists, so their indexes line up again.
     */
    public void clear() {
        timeStack.clear();
        idList.clear();
    }

    /**
     * 返回json格式。
     */
    public String getJsonString() {
        JSONArray jsonBusinessTimeArray = new JSONArray();
        int length = getCount();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("BeginTime", getBeginTime(i));
                jsonObj.put("EndTime", getEndTime(i));
                // A null id removes the Id key from the object, so periods without an id are
                // written without it.
                jsonObj.put("Id", getId(i));
                jsonBusinessTimeArray.put(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
                // Stops at the first failing period; the periods written so far are still
                // returned.
                break;
            }
        }
        return jsonBusinessTimeArray.toString();
    }
    
    /**
     * 返回Json对象，时间以分钟数表示。
     */
    public JSONArray getJsonString_Int() {
        JSONArray jsonBusinessTimeArray = new JSONArray();
        int length = getCount();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject jsonObj = new JSONObject();
                // Minutes are written as strings by appending an empty string, and no Id is
                // included.
                jsonObj.put("BeginTime", FormatUtil.getMinutesFromStrFormat(getBeginTime(i)) + "");
                jsonObj.put("EndTime", FormatUtil.getMinutesFromStrFormat(getEndTime(i)) + "");
                jsonBusinessTimeArray.put(jsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
                break;
            }
        }
        return jsonBusinessTimeArray;
    }
    /**
     * 接受JsonArray字符串。
     */
    public void getWorkTimeContent(String response) {
        // The list is cleared first, so input that is not a JSON array leaves it empty rather than
        // unchanged.
        clear();
        JSONArray jsonBusinessTimeArray;
        try {
            jsonBusinessTimeArray = new JSONArray(response);
            int length = jsonBusinessTimeArray.length();
            for (int i = 0; i < length; i++) {
                try {
                    // The period is added before its fields are read. An entry missing BeginTime
                    // or EndTime has its period removed again, and parsing stops there.
                    addTimeItem();
                    setBeginTime(i, jsonBusinessTimeArray.getJSONObject(i).getString("BeginTime"));
                    setEndTime(i, jsonBusinessTimeArray.getJSONObject(i).getString("EndTime"));
                    try {
                        String id = jsonBusinessTimeArray.getJSONObject(i).getString("Id");
                        // After clear(), each added period gets a null id slot, so a missing Id
                        // leaves it null.
                        setId(i, id);
                    } catch (JSONException e) {
                        // Id 为可选字段
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This is also reached when an entry is not a JSON object; the entries parsed
                    // before it are kept.
                    deleteLastTime();
                    break;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
