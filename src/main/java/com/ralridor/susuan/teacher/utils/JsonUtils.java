/*
 * Turns JSON response text from the server into the app's info beans and simple values, and also
 * reads a cached honor list back from preferences. Most methods parse the raw response and step
 * into its "data" member. They copy each key that is present into a freshly built object, so any
 * absent key leaves that bean's own default. Several methods feed each other: getData hands the
 * text of "data" to the single-field readers, and getGardenFlowerInfo passes nested arrays as text
 * to getDonateDtos and getFlowerRanks, which parses each element with getFlowerRank. Every method
 * except getHonorListAll catches JSONException, prints its trace and returns whatever it had built
 * up to that point, so callers may get empty or partly filled results instead of an error. The
 * class holds no fields, so calls do not depend on each other's order.
 */
package com.ralridor.susuan.teacher.utils;

import android.content.Context;

import com.ralridor.susuan.teacher.bean.HonorListAll;
import com.ralridor.susuan.teacher.common.MySpKey;
import com.ralridor.susuan.teacher.info.AnswerInfo;
import com.ralridor.susuan.teacher.info.ClassInfo;
import com.ralridor.susuan.teacher.info.FlowerHistoryInfo;
import com.ralridor.susuan.teacher.info.FlowerHistoryItem;
import com.ralridor.susuan.teacher.info.FlowerNews;
import com.ralridor.susuan.teacher.info.FlowerRanks;
import com.ralridor.susuan.teacher.info.GardenFlowerInfo;
import com.ralridor.susuan.teacher.info.HomeWorkDetailForStudentInfo;
import com.ralridor.susuan.teacher.info.HomeWorkDetailInfo;
import com.ralridor.susuan.teacher.info.HomeWorkInfo;
import com.ralridor.susuan.teacher.info.HomeWorkQuestionListInfo;
import com.ralridor.susuan.teacher.info.HomeWorkResult;
import com.ralridor.susuan.teacher.info.HomeworkAnswerInfo;
import com.ralridor.susuan.teacher.info.HomeworkBackInfo;
import com.ralridor.susuan.teacher.info.HomeworkRankItemInfo;
import com.ralridor.susuan.teacher.info.MathsSubject;
import com.ralridor.susuan.teacher.info.MineInfo;
import com.ralridor.susuan.teacher.info.QuestionInfo;
import com.ralridor.susuan.teacher.info.SelectContent;
import com.ralridor.susuan.teacher.info.VersionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Reads a number under key whatever its JSON form, because the value is parsed from its text:
     * both 5 and "5" give 5. A missing key makes get throw JSONException, which is caught here, so
     * it gives 0 just like JSON null does.
     */
    public static int getIntegerValue(JSONObject jsonObject, String key) {
        // Starts at 0, so every path that skips the assignment (missing key, JSON null, caught
        // exception) returns 0.
        int value = 0;
        try {
            Object result = jsonObject.get(key);
            // org.json holds JSON null as a marker object whose text is "null", so the text
            // comparison is what turns a null value into the default 0.
            if ((result != null) && !(result.toString().equals("null"))) {
                value = Integer.valueOf(result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Same text-based approach as getIntegerValue, but for long values such as createDate in
     * getDonateDtos. A missing key or JSON null gives 0.
     */
    public static long getLongValue(JSONObject jsonObject, String key) {
        long value = 0;
        try {
            Object result = jsonObject.get(key);
            if ((result != null) && !(result.toString().equals("null"))) {
                value = Long.valueOf(result.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Goes straight to data.imageUri with no has-checks. A missing data object, a data value that
     * is not an object, or a missing imageUri key throws inside the try, so the empty string is
     * returned. getImagUri reads the same key through getData and has-checks and gives the same
     * result.
     */
    public static String getImageUrl(String result) {
        String imgUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            imgUrl = jsonObject.getJSONObject("data").getString("imageUri");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imgUrl;
    }

    /**
     * 获取从服务器过来的荣誉列表
     *
     * @param mContext
     * @return
     */
    public static Map<Integer, HonorListAll.DataBean> getHonorListAll(Context mContext) {

        // Built fresh on each call, so a caller gets an empty map whenever nothing is cached yet.
        Map<Integer, HonorListAll.DataBean> map = new HashMap<Integer, HonorListAll.DataBean>();
        // The list comes from a bean stored in preferences under HONOR_LISTALL, not from a
        // response string, and the cast relies on that key holding a HonorListAll.
        HonorListAll honorListAll = (HonorListAll) Preferences.getBean(mContext, MySpKey.HONOR_LISTALL);
        // When the cache is empty, the else branch starts a fetch with the stored user token, or
        // the empty string if no token is stored. It does not wait for that fetch, so this call
        // still returns the empty map.
        if (honorListAll != null) {
            List<HonorListAll.DataBean> list = honorListAll.getData();
            if (list.size() > 0) {
                // Keys are the honor ids. If two entries share an id, the later one in the list
                // replaces the earlier one in the map.
                for (HonorListAll.DataBean honorInfo : list
                        ) {
                    map.put(honorInfo.getId(), honorInfo);
                }
            }
        } else {
            // 先获取荣誉列表 补发请求，下次再取（这次返回空表）
            NimUtils.getHonorList(mContext, Preferences.getAppPreferences(mContext).getString(MySpKey.SP_USER_TOKEN_KEY, ""));

        }
        return map;
    }

    /**
     * 获取success的值
     *
     * @param result
     * @return
     */
    public static boolean getSuccess(String result) {
        // Stays false unless the top-level success key is present and readable as a boolean.
        // Unparsable text also gives false, so callers see a parse failure the same way as a
        // request the server marked unsuccessful.
        boolean success = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("success")) {
                success = jsonObject.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 获取是否完善过信息
     *
     * @param result
     * @return
     */
    public static boolean isComplete(String result) {
        // Reads complete from inside data. getData returns data's JSON text, which is parsed a
        // second time here. When data is missing, getData gives the empty string, the JSONObject
        // constructor then throws, and the method returns false.
        boolean complete = false;
        try {

            String data = getData(result);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("complete")) {
                complete = jsonObject.getBoolean("complete");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return complete;
    }

    /**
     * Follows the same two-step path as isComplete: data.name is returned, or the empty string
     * when data or the key is absent or data is not an object.
     */
    public static String getName(String result) {
        String name = "";
        try {

            String data = getData(result);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("name")) {
                name = jsonObject.getString("name");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return name;
    }


    /**
     * Reads data.nimToken the same way. An absent data member, a data value that is not an object,
     * or an absent key all give the empty string.
     */
    public static String nimToken(String result) {
        String nimToken = "";
        try {
            String data = getData(result);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("nimToken")) {
                nimToken = jsonObject.getString("nimToken");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return nimToken;
    }

    /**
     * @param result
     * @return code码
     */
    public static int getCode(String result) {
        // 0 is returned for a missing code and for unparsable text, so callers cannot tell those
        // cases apart from a real code of 0.
        int code = 0;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("code")) {
                code = jsonObject.getInt("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 获取数据 data
     *
     * @param result
     * @return
     */
    public static String getData(String result) {
        // getString turns whatever data holds into text. An object or array comes back as its JSON
        // text, which the other readers parse again, and a plain value comes back as its string
        // form. Missing data or unparsable input gives the empty string, which makes the next
        // JSONObject constructor in the caller throw.
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data"))
                data = jsonObject.getString("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 获取失败原因
     *
     * @param result
     * @return
     */
    public static String getMsg(String result) {
        // Reads the top-level msg directly rather than through getData, since msg sits next to
        // data and not inside it. It returns the empty string when msg is absent.
        String msg = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 获取UUID
     *
     * @param result
     * @return
     */
    public static String getUuid(String result) {
        // Has no has-checks, so a missing data object or uuid key throws inside the try. The
        // result is the empty string, the same as for unparsable text.
        String uuid = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            uuid = jsonObject.getJSONObject("data").getString("uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * 获取手机号
     *
     * @param result
     * @return
     */
    public static String getPhone(String result) {
        // Reads data.phone with the same no-check path as getUuid, so any missing level gives the
        // empty string.
        String phone = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            phone = jsonObject.getJSONObject("data").getString("phone");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * 获取qcToken
     *
     * @param result
     * @return
     */
    public static String getQcToken(String result) {
        // Parses data's text from getData and returns qcToken when present. Missing data or a
        // missing key both end as the empty string.
        String qcToken = "";
        try {
            String data = getData(result);

            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("qcToken"))
                qcToken = jsonObject.getString("qcToken");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return qcToken;
    }

    /**
     * 获取图片的地址
     *
     * @param result
     * @return
     */
    public static String getImagUrl(String result) {
        // Reads the key imageUrl from data, while getImagUri and getImageUrl read imageUri. The
        // three methods look up different keys and are not interchangeable.
        String imageUrl = "";
        try {
            String data = getData(result);

            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("imageUrl")) {
                imageUrl = jsonObject.getString("imageUrl");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imageUrl;
    }

    /**
     * 获取图片的地址
     *
     * @param result
     * @return
     */
    public static String getImagUri(String result) {
        // Parses data's text and returns imageUri if present, otherwise the empty string. It gives
        // the same value as getImageUrl for a well-formed response.
        String imagUri = "";
        try {
            String data = getData(result);

            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("imageUri")) {
                imagUri = jsonObject.getString("imageUri");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return imagUri;
    }

    /**
     * 封装更新数据
     *
     * @param result
     * @return
     */
    public static VersionInfo getVersionInfo(String result) {
        // Each of the three update fields is copied only when present. A present field of the
        // wrong type throws and skips every field after it, so the order of these checks decides
        // which values survive. For example, a non-numeric androidLatestVersionCode leaves the
        // force flag and the download URL already set, but the version code keeps its default.
        VersionInfo versionInfo = new VersionInfo();
        try {
            String data = getData(result);
            JSONObject jsonObject = new JSONObject(data);
            if (jsonObject.has("androidNeedForceUpdate")) {
                versionInfo.setAndroidNeedForceUpdate(jsonObject.getBoolean("androidNeedForceUpdate"));
            }
            if (jsonObject.has("androidDownloadUrl")) {
                versionInfo.setAndroidDownloadUrl(jsonObject.getString("androidDownloadUrl"));
            }
            if (jsonObject.has("androidLatestVersionCode")) {
                versionInfo.setAndroidLatestVersionCode(jsonObject.getInt("androidLatestVersionCode"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return versionInfo;
    }

    /**
     * 通过data 获取是否带班
     *
     * @param result
     * @return
     */
    public static boolean getHasClass(String result) {
        // Here data is itself the answer, a boolean, rather than an object. A data value that
        // cannot be read as a boolean throws and leaves false, the same result as a missing data
        // key.
        boolean hasClass = false;
        try {
            JSONObject jsonMain = new JSONObject(result);
            if (jsonMain.has("data")) {
                hasClass = jsonMain.getBoolean("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return hasClass;
    }

    /**
     * 组合作业列表
     *
     * @param result
     * @return
     */
    public static ArrayList<HomeWorkInfo> getHomeWorkInfo(String result) {
        // The list sits at data.dataList, one level deeper than the arrays that
        // getHomeworkRankList and getClassList read directly from data.
        ArrayList<HomeWorkInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("dataList")) {
                    JSONArray jsonArray = dataObject.getJSONArray("dataList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        HomeWorkInfo infoItem = new HomeWorkInfo();
                        JSONObject itemObject = (JSONObject) jsonArray.get(i);
                        if (itemObject.has("homeWorkId"))
                            infoItem.setHomeWorkId(itemObject.getLong("homeWorkId"));
                        if (itemObject.has("workName"))
                            infoItem.setWorkName(itemObject.getString("workName"));
                        if (itemObject.has("want"))
                            infoItem.setWant(itemObject.getString("want"));
                        if (itemObject.has("totalHuman"))
                            infoItem.setTotalHuman(itemObject.getInt("totalHuman"));
                        if (itemObject.has("submitHuman"))
                            infoItem.setSubmitHuman(itemObject.getInt("submitHuman"));
                        if (itemObject.has("classGroup"))
                            infoItem.setClassGroup(itemObject.getString("classGroup"));
                        if (itemObject.has("indate"))
                            infoItem.setIndate(itemObject.getLong("indate"));
                        if (itemObject.has("questionCount"))
                            infoItem.setQuestionCount(itemObject.getInt("questionCount"));
                        // An item is added only after all its fields have been read. A field of
                        // the wrong type therefore drops that item and every later one, while the
                        // items parsed before it stay in the returned list.
                        infos.add(infoItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * 将作业详情封装成类
     *
     * @param result
     * @return
     */
    public static HomeWorkResult getHomeWorkResult(String result) {
        // Single-object form of the homework parse. The plain totals and their 2-suffixed
        // counterparts are copied with the same pattern, and keys missing from data keep the
        // bean's defaults.
        HomeWorkResult infos = new HomeWorkResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("homeWorkId"))
                    infos.setHomeWorkId(dataObject.getLong("homeWorkId"));
                if (dataObject.has("workName"))
                    infos.setWorkName(dataObject.getString("workName"));
                if (dataObject.has("want"))
                    infos.setWant(dataObject.getString("want"));
                if (dataObject.has("knowledge"))
                    infos.setKnowledge(dataObject.getString("knowledge"));
                if (dataObject.has("totalHuman"))
                    infos.setTotalHuman(dataObject.getInt("totalHuman"));
                if (dataObject.has("submitHuman"))
                    infos.setSubmitHuman(dataObject.getInt("submitHuman"));
                if (dataObject.has("classGroup"))
                    infos.setClassGroup(dataObject.getString("classGroup"));
                // A wrong-typed value at any of these steps stops the copying there, so the fields
                // listed below it keep their defaults while those above are already set.
                if (dataObject.has("totalRigthCount"))
                    infos.setTotalRigthCount(dataObject.getInt("totalRigthCount"));
                if (dataObject.has("totalErrorCount"))
                    infos.setTotalErrorCount(dataObject.getInt("totalErrorCount"));
                if (dataObject.has("totalLength"))
                    infos.setTotalLength(dataObject.getInt("totalLength"));
                if (dataObject.has("questionCount"))
                    infos.setQuestionCount(dataObject.getInt("questionCount"));
                if (dataObject.has("indate"))
                    infos.setIndate(dataObject.getLong("indate"));
                if (dataObject.has("totalErrorCount2"))
                    infos.setTotalErrorCount2(dataObject.getInt("totalErrorCount2"));
                if (dataObject.has("totalLength2"))
                    infos.setTotalLength2(dataObject.getInt("totalLength2"));
                if (dataObject.has("totalRigthCount2"))
                    infos.setTotalRigthCount2(dataObject.getInt("totalRigthCount2"));
                if (dataObject.has("submitHuman2"))
                    infos.setSubmitHuman2(dataObject.getInt("submitHuman2"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public static ArrayList<HomeworkRankItemInfo> getHomeworkRankList(String result) {
        // Reads data as an array of per-student rows. Ranking, length and the counts come as a
        // plain set and a 2-suffixed set, and both are copied.
        ArrayList<HomeworkRankItemInfo> listData = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = (JSONObject) jsonArray.get(i);
                    HomeworkRankItemInfo infoItem = new HomeworkRankItemInfo();
                    if (itemObject.has("userUuid"))
                        infoItem.setUserUuid(itemObject.getString("userUuid"));
                    if (itemObject.has("headPath"))
                        infoItem.setHeadPath(itemObject.getString("headPath"));
                    if (itemObject.has("realName"))
                        infoItem.setRealName(itemObject.getString("realName"));
                    if (itemObject.has("ranking"))
                        infoItem.setRanking(itemObject.getInt("ranking"));
                    if (itemObject.has("length"))
                        infoItem.setLength(itemObject.getInt("length"));
                    if (itemObject.has("wrongCount"))
                        infoItem.setWrongCount(itemObject.getInt("wrongCount"));
                    if (itemObject.has("totalCount"))
                        infoItem.setTotalCount(itemObject.getInt("totalCount"));
                    if (itemObject.has("rightCount"))
                        infoItem.setRightCount(itemObject.getInt("rightCount"));
                    if (itemObject.has("stulogId"))
                        infoItem.setStulogId(itemObject.getLong("stulogId"));
                    if (itemObject.has("homeworkId"))
                        infoItem.setHomeworkId(itemObject.getLong("homeworkId"));
                    if (itemObject.has("ranking2"))
                        infoItem.setRanking2(itemObject.getInt("ranking2"));
                    if (itemObject.has("length2"))
                        infoItem.setLength2(itemObject.getInt("length2"));
                    if (itemObject.has("rightCount2"))
                        infoItem.setRightCount2(itemObject.getInt("rightCount2"));
                    if (itemObject.has("wrongCount2"))
                        infoItem.setWrongCount2(itemObject.getInt("wrongCount2"));
                    if (itemObject.has("flower"))
                        infoItem.setFlower(itemObject.getInt("flower"));
                    // Rows are added only once fully read, so a bad field drops its row and the
                    // rows after it. The rows already added are still returned.
                    listData.add(infoItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * @param result
     * @return 删除作业
     */
    public static boolean getDeleteResult(String result) {
        // Uses the same check as getSuccess: the delete counts as done only when the top-level
        // success reads as true.
        boolean success = false;
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("success")) {
                success = json.getBoolean("success");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * @param result
     * @return 返回学生做作业详情
     */
    public static HomeWorkDetailForStudentInfo getHomeWorkDetailForStudentInfo(String result) {
        // Builds one student's view of a homework from data. It holds the homeWorkBack summary and
        // two question lists, questionResultList and questionResultList2, which are parsed by two
        // identical loops into separate fields.
        HomeWorkDetailForStudentInfo detailInfo = new HomeWorkDetailForStudentInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject.has("data")) {
                JSONObject jsonData = jsonObject.getJSONObject("data");
                // The summary is created up front but attached only when homeWorkBack exists.
                // Without that key, the detail keeps whatever default its summary field holds.
                HomeworkBackInfo homeworkBack = new HomeworkBackInfo();
                if (jsonData.has("homeWorkBack")) {
                    JSONObject jsonBack = jsonData.getJSONObject("homeWorkBack");
                    if (jsonBack.has("homeworkName"))
                        homeworkBack.setHomeworkName(jsonBack.getString("homeworkName"));
                    if (jsonBack.has("homeworkId"))
                        homeworkBack.setHomeworkId(jsonBack.getLong("homeworkId"));
                    if (jsonBack.has("indate"))
                        homeworkBack.setIndate(jsonBack.getLong("indate"));
                    if (jsonBack.has("length"))
                        homeworkBack.setLength(jsonBack.getInt("length"));
                    if (jsonBack.has("rightCount"))
                        homeworkBack.setRightCount(jsonBack.getInt("rightCount"));
                    if (jsonBack.has("errorCount"))
                        homeworkBack.setErrorCount(jsonBack.getInt("errorCount"));
                    if (jsonBack.has("sort"))
                        homeworkBack.setSort(jsonBack.getInt("sort"));
                    if (jsonBack.has("length2"))
                        homeworkBack.setLength2(jsonBack.getInt("length2"));
                    if (jsonBack.has("rightCount2"))
                        homeworkBack.setRightCount2(jsonBack.getInt("rightCount2"));
                    if (jsonBack.has("errorCount2"))
                        homeworkBack.setErrorCount2(jsonBack.getInt("errorCount2"));
                    if (jsonBack.has("sort2"))
                        homeworkBack.setSort2(jsonBack.getInt("sort2"));
                    if (jsonBack.has("state"))
                        homeworkBack.setState(jsonBack.getInt("state"));
                    detailInfo.setHomeworkBackInfo(homeworkBack);
                }
                if (jsonData.has("questionResultList")) {
                    JSONArray jsonArray = jsonData.getJSONArray("questionResultList");
                    ArrayList<QuestionInfo> questionResultList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = (JSONObject) jsonArray.get(i);
                        QuestionInfo questionInfo = new QuestionInfo();
                        if (itemObject.has("questionID"))
                            questionInfo.setQuestionID(itemObject.getLong("questionID"));
                        if (itemObject.has("typeID"))
                            questionInfo.setTypeID(itemObject.getInt("typeID"));
                        if (itemObject.has("accuracy"))
                            questionInfo.setAccuracy(itemObject.getInt("accuracy"));
                        // Answers whose isright equals 2 are also collected into the right-answer
                        // list, so both lists share the same AnswerInfo objects.
                        if (itemObject.has("answers")) {
                            ArrayList<AnswerInfo> answer = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnswer = new ArrayList<>();
                            HomeworkAnswerInfo usersubmitanswer = new HomeworkAnswerInfo();
                            JSONArray answerJson = itemObject.getJSONArray("answers");
                            for (int j = 0; j < answerJson.length(); j++) {
                                AnswerInfo info = new AnswerInfo();
                                JSONObject answerItem = answerJson.getJSONObject(j);
                                if (answerItem.has("answerID"))
                                    info.setAnswerID(answerItem.getLong("answerID"));
                                if (answerItem.has("content"))
                                    info.setContent(answerItem.getString("content"));
                                if (answerItem.has("sign"))
                                    info.setSign(answerItem.getString("sign"));
                                if (answerItem.has("isright"))
                                    info.setIsright(answerItem.getInt("isright"));
                                answer.add(info);
                                if ((info.getIsright()) == 2) {
                                    rightAnswer.add(info);
                                }

                                // The lists are set again on every pass, but they are the same
                                // list objects each time, so the end state matches setting them
                                // once. The exception is an empty answers array: the setters never
                                // run and the question keeps its defaults.
                                questionInfo.setAnswers(answer);
                                questionInfo.setRightAnsers(rightAnswer);
                            }
                        }
                        if (itemObject.has("content"))
                            questionInfo.setContent(itemObject.getString("content"));
                        if (itemObject.has("userSubmietAnswer")) {
                            JSONObject answerjson = itemObject.getJSONObject("userSubmietAnswer");
                            AnswerInfo answerInfo = new AnswerInfo();
                            if (answerjson.has("answerID")) {
                                long answerId = 0;
                                // An empty-string answerID skips getLong and leaves 0, because
                                // getLong throws on empty text and would abandon the rest of the
                                // parse.
                                if (answerjson.get("answerID") == null || answerjson.get("answerID").equals("")) {

                                } else {
                                    answerId = answerjson.getLong("answerID");
                                }
                                // Once the key exists, the submitted answer always gets an id,
                                // which is 0 when the value was empty.
                                answerInfo.setAnswerID(answerId);
                            }
                            if (answerjson.has("content")) {
                                answerInfo.setContent(answerjson.getString("content"));
                            }
                            if (answerjson.has("sign")) {
                                answerInfo.setSign(answerjson.getString("sign"));
                            }
                            if (answerjson.has("isright")) {
                                answerInfo.setIsright(answerjson.getInt("isright"));
                            }
                            questionInfo.setUserSubmietAnswer(answerInfo);
                        }
                        if (itemObject.has("selectContentList")) {
                            ArrayList<SelectContent> selectContents = new ArrayList<>();
                            JSONArray selectContentjson = itemObject.getJSONArray("selectContentList");
                            for (int j = 0; j < selectContentjson.length(); j++) {
                                JSONObject selecttemObject = selectContentjson.getJSONObject(j);
                                SelectContent selectInfo = new SelectContent();
                                // answerID is read as a string here, unlike the long ids stored on
                                // AnswerInfo.
                                if (selecttemObject.has("answerID"))
                                    selectInfo.setAnswerID(selecttemObject.getString("answerID"));
                                if (selecttemObject.has("answerContentHtml"))
                                    selectInfo.setAnswerContentHtml(selecttemObject.getString("answerContentHtml"));
                                if (selecttemObject.has("answerContent"))
                                    selectInfo.setAnswerContent(selecttemObject.getString("answerContent"));
                                selectContents.add(selectInfo);
                            }
                            questionInfo.setSelectContentList(selectContents);
                        }
                        questionResultList.add(questionInfo);
                    }
                    // The first list is attached only after its loop finishes, so an exception
                    // inside the loop leaves this field unset rather than holding a partial list.
                    detailInfo.setQuestionResultList(questionResultList);

                }
                // Repeats the parse above for the 2-suffixed results. Any change to the field set
                // has to be made in both loops to keep the two lists alike.
                if (jsonData.has("questionResultList2")) {
                    JSONArray jsonArray = jsonData.getJSONArray("questionResultList2");
                    ArrayList<QuestionInfo> questionList2 = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObject = (JSONObject) jsonArray.get(i);
                        QuestionInfo questionInfo = new QuestionInfo();
                        if (itemObject.has("questionID"))
                            questionInfo.setQuestionID(itemObject.getLong("questionID"));
                        if (itemObject.has("typeID"))
                            questionInfo.setTypeID(itemObject.getInt("typeID"));
                        if (itemObject.has("accuracy"))
                            questionInfo.setAccuracy(itemObject.getInt("accuracy"));
                        if (itemObject.has("answers")) {
                            ArrayList<AnswerInfo> answer = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnswer = new ArrayList<>();
                            HomeworkAnswerInfo usersubmitanswer = new HomeworkAnswerInfo();
                            JSONArray answerJson = itemObject.getJSONArray("answers");
                            for (int j = 0; j < answerJson.length(); j++) {
                                AnswerInfo info = new AnswerInfo();
                                JSONObject answerItem = answerJson.getJSONObject(j);
                                if (answerItem.has("answerID"))
                                    info.setAnswerID(answerItem.getLong("answerID"));
                                if (answerItem.has("content"))
                                    info.setContent(answerItem.getString("content"));
                                if (answerItem.has("sign"))
                                    info.setSign(answerItem.getString("sign"));
                                if (answerItem.has("isright"))
                                    info.setIsright(answerItem.getInt("isright"));
                                answer.add(info);
                                if ((info.getIsright()) == 2) {
                                    rightAnswer.add(info);
                                }

                                // Same repeated setting as in the first list; an empty answers
                                // array leaves this question's answer lists at their defaults.
                                questionInfo.setAnswers(answer);
                                questionInfo.setRightAnsers(rightAnswer);
                            }
                        }
                        if (itemObject.has("content"))
                            questionInfo.setContent(itemObject.getString("content"));
                        if (itemObject.has("userSubmietAnswer")) {
                            JSONObject answerjson = itemObject.getJSONObject("userSubmietAnswer");
                            AnswerInfo answerInfo = new AnswerInfo();
                            if (answerjson.has("answerID")) {
                                long answerId = 0;
                                // As in the first list, an empty answerID stays 0 instead of
                                // reaching getLong.
                                if (answerjson.get("answerID") == null || answerjson.get("answerID").equals("")) {

                                } else {
                                    answerId = answerjson.getLong("answerID");
                                }
                                answerInfo.setAnswerID(answerId);
                            }
                            if (answerjson.has("content"))
                                answerInfo.setContent(answerjson.getString("content"));
                            if (answerjson.has("sign"))
                                answerInfo.setSign(answerjson.getString("sign"));
                            if (answerjson.has("isright"))
                                answerInfo.setIsright(answerjson.getInt("isright"));
                            questionInfo.setUserSubmietAnswer(answerInfo);
                        }
                        if (itemObject.has("selectContentList")) {
                            ArrayList<SelectContent> selectContents = new ArrayList<>();
                            JSONArray selectContentjson = itemObject.getJSONArray("selectContentList");
                            for (int j = 0; j < selectContentjson.length(); j++) {
                                JSONObject selecttemObject = selectContentjson.getJSONObject(j);
                                SelectContent selectInfo = new SelectContent();
                                if (selecttemObject.has("answerID"))
                                    selectInfo.setAnswerID(selecttemObject.getString("answerID"));
                                if (selecttemObject.has("answerContentHtml"))
                                    selectInfo.setAnswerContentHtml(selecttemObject.getString("answerContentHtml"));
                                if (selecttemObject.has("answerContent"))
                                    selectInfo.setAnswerContent(selecttemObject.getString("answerContent"));
                                selectContents.add(selectInfo);
                            }
                            questionInfo.setSelectContentList(selectContents);
                        }

                        questionList2.add(questionInfo);
                    }
                    detailInfo.setQuestionResultList2(questionList2);
                }
            }
        } catch (JSONException e) {
            // A failure part-way keeps everything set so far. For example, a bad element in
            // questionResultList2 still returns the summary and the first list, but the second
            // list is missing because it is attached only after its loop ends.
            e.printStackTrace();
        }
        return detailInfo;
    }

    /**
     * @param result
     * @return 作业详情
     */
    public static ArrayList<HomeWorkDetailInfo> getHomeWorkDetailInfo(String result) {
        // Parses data as an array of per-question statistics. Each entry holds the question with
        // its answers, counts of students who were right, wrong or did not submit, their text
        // forms, and the right select contents.
        ArrayList<HomeWorkDetailInfo> infos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    HomeWorkDetailInfo detailInfo = new HomeWorkDetailInfo();
                    if (itemObject.has("question")) {
                        JSONObject questionObject = itemObject.getJSONObject("question");
                        QuestionInfo questionInfo = new QuestionInfo();
                        if (questionObject.has("questionID"))
                            questionInfo.setQuestionID(questionObject.getLong("questionID"));
                        if (questionObject.has("content"))
                            questionInfo.setContent(questionObject.getString("content"));
                        if (questionObject.has("typeID"))
                            questionInfo.setTypeID(questionObject.getInt("typeID"));
                        if (questionObject.has("accuracy"))
                            questionInfo.setAccuracy(questionObject.getInt("accuracy"));
                        if (questionObject.has("answers")) {
                            ArrayList<AnswerInfo> answers = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnsers = new ArrayList<>();
                            JSONArray answersObject = questionObject.getJSONArray("answers");
                            for (int j = 0; j < answersObject.length(); j++) {
                                AnswerInfo answerInfo = new AnswerInfo();
                                JSONObject answerItemObject = answersObject.getJSONObject(j);
                                if (answerItemObject.has("answerID"))
                                    answerInfo.setAnswerID(answerItemObject.getLong("answerID"));
                                if (answerItemObject.has("content"))
                                    answerInfo.setContent(answerItemObject.getString("content"));
                                if (answerItemObject.has("sign"))
                                    answerInfo.setSign(answerItemObject.getString("sign"));
                                if (answerItemObject.has("isright"))
                                    answerInfo.setIsright(answerItemObject.getInt("isright"));
                                // Unlike the student detail parse, the answer lists here are set
                                // once after the loop, so an empty answers array still gives two
                                // empty lists.
                                if ((answerInfo.getIsright()) == 2) {
                                    rightAnsers.add(answerInfo);
                                }
                                answers.add(answerInfo);
                            }
                            questionInfo.setAnswers(answers);
                            questionInfo.setRightAnsers(rightAnsers);
                        }
                        detailInfo.setQuestion(questionInfo);
                    }

                    if (itemObject.has("totalHuman"))
                        detailInfo.setTotalHuman(itemObject.getInt("totalHuman"));
                    if (itemObject.has("rightHuman"))
                        detailInfo.setRightHuman(itemObject.getInt("rightHuman"));
                    if (itemObject.has("errorHuman"))
                        detailInfo.setErrorHuman(itemObject.getInt("errorHuman"));
                    if (itemObject.has("nosubmitHuman"))
                        detailInfo.setNosubmitHuman(itemObject.getInt("nosubmitHuman"));
                    if (itemObject.has("rightHumanText"))
                        detailInfo.setRightHumanText(itemObject.getString("rightHumanText"));
                    if (itemObject.has("errorHumanText"))
                        detailInfo.setErrorHumanText(itemObject.getString("errorHumanText"));
                    if (itemObject.has("nosubmitHumanText"))
                        detailInfo.setNosubmitHumanText(itemObject.getString("nosubmitHumanText"));

                    // Only the right select contents are read for each entry, and they are stored
                    // on the detail rather than on its question.
                    if (itemObject.has("rightSelectContentList")) {
                        ArrayList<SelectContent> rightSelectContentList = new ArrayList<>();
                        JSONArray selectArray = itemObject.getJSONArray("rightSelectContentList");
                        for (int j = 0; j < selectArray.length(); j++) {
                            SelectContent selectContent = new SelectContent();
                            JSONObject selectItem = selectArray.getJSONObject(j);
                            if (selectItem.has("answerID"))
                                selectContent.setAnswerID(selectItem.getString("answerID"));
                            if (selectItem.has("answerContentHtml"))
                                selectContent.setAnswerContentHtml(selectItem.getString("answerContentHtml"));
                            if (selectItem.has("answerContent"))
                                selectContent.setAnswerContent(selectItem.getString("answerContent"));
                            rightSelectContentList.add(selectContent);
                        }
                        detailInfo.setRightSelectContentList(rightSelectContentList);
                    }
                    // Each entry is added after all its parts are read, so a bad field drops it
                    // and all later entries.
                    infos.add(detailInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    public static JSONArray getDataArray(String result) {
        // Starts from an empty array, so a caller such as getSubjects gets zero elements when data
        // is missing, is not an array, or the text does not parse.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonData = new JSONObject(result);
            if (jsonData.has("data")) {
                jsonArray = jsonData.getJSONArray("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * @param jsonData
     * @return 组合成符合条件的
     */
    public static ArrayList<MathsSubject> getSubjects(JSONArray jsonData) {
        // Takes an already parsed array, usually one level of subjects, and builds one
        // MathsSubject per element. A failing element stops the loop but keeps the subjects added
        // before it.
        ArrayList<MathsSubject> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonData.length(); i++) {
                JSONObject itemObject = jsonData.getJSONObject(i);
                MathsSubject subject = new MathsSubject();

                if (itemObject.has("subjectId"))
                    subject.setSubjectId(itemObject.getLong("subjectId"));
                if (itemObject.has("subjectName"))
                    subject.setSubjectName(itemObject.getString("subjectName"));
                if (itemObject.has("parentId"))
                    subject.setParentId(itemObject.getLong("parentId"));
                // subNodeList is kept as the raw JSONArray and is not turned into subjects here.
                if (itemObject.has("subNodeList"))
                    subject.setSubNodeList(itemObject.getJSONArray("subNodeList"));
                if (itemObject.has("parentAll"))
                    subject.setParentAll(itemObject.getString("parentAll"));
                if (itemObject.has("questionCount"))
                    subject.setQuestionCount(itemObject.getInt("questionCount"));
                if (itemObject.has("questionCountHard1"))
                    subject.setQuestionCountHard1(itemObject.getInt("questionCountHard1"));
                if (itemObject.has("questionCountHard3"))
                    subject.setQuestionCountHard3(itemObject.getInt("questionCountHard3"));
                if (itemObject.has("lastSelectCount"))
                    subject.setLastSelectCount(itemObject.getInt("lastSelectCount"));

                // Makes one status slot of 0 per question. questionCount 3 gives [0, 0, 0], and 0
                // gives an empty list. A negative count leaves the status list unset.
                if (subject.getQuestionCount() >= 0) {
                    ArrayList<Integer> intList = new ArrayList<>();
                    for (int j = 0; j < subject.getQuestionCount(); j++) {
                        intList.add(0);
                    }
                    subject.setStatusList(intList);
                }

                // The selected-question ids start as the empty string on every subject, so a
                // reparse starts each subject with no selection.
                subject.setSelectQuestionIds("");
                list.add(subject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取题目信息
     *
     * @param result
     * @return
     */
    public static QuestionInfo getQuestion(String result) {
        // Reads one question from data, with its answers, the right-answer subset and the
        // submitted answer. It returns an empty QuestionInfo when data is missing.
        QuestionInfo questionInfo = new QuestionInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject.has("questionID"))
                    questionInfo.setQuestionID(dataObject.getLong("questionID"));
                if (dataObject.has("typeID"))
                    questionInfo.setTypeID(dataObject.getInt("typeID"));
                if (dataObject.has("accuracy"))
                    questionInfo.setAccuracy(dataObject.getInt("accuracy"));
                if (dataObject.has("subjectId"))
                    questionInfo.setSubjectId(dataObject.getLong("subjectId"));
                if (dataObject.has("hardId"))
                    questionInfo.setHardId(dataObject.getInt("hardId"));
                if (dataObject.has("answers")) {
                    ArrayList<AnswerInfo> answerInfos = new ArrayList<>();
                    ArrayList<AnswerInfo> rightAnswerInfos = new ArrayList<>();
                    HomeworkAnswerInfo usersubmitanswer = new HomeworkAnswerInfo();
                    JSONArray answerArray = dataObject.getJSONArray("answers");
                    for (int j = 0; j < answerArray.length(); j++) {
                        AnswerInfo answerInfo = new AnswerInfo();
                        JSONObject itemObject = answerArray.getJSONObject(j);
                        if (itemObject.has("answerID"))
                            answerInfo.setAnswerID(itemObject.getLong("answerID"));
                        if (itemObject.has("content"))
                            answerInfo.setContent(itemObject.getString("content"));
                        if (itemObject.has("sign"))
                            answerInfo.setSign(itemObject.getString("sign"));
                        if (itemObject.has("isright"))
                            answerInfo.setIsright(itemObject.getInt("isright"));

                        answerInfos.add(answerInfo);
                        if ((answerInfo.getIsright()) == 2) {
                            rightAnswerInfos.add(answerInfo);
                        }


                        // The lists are reset on every pass. With an empty answers array they are
                        // never set, and the question keeps its defaults.
                        questionInfo.setAnswers(answerInfos);
                        questionInfo.setRightAnsers(rightAnswerInfos);
                    }
                }
                if (dataObject.has("content"))
                    questionInfo.setContent(dataObject.getString("content"));
                if (dataObject.has("userSubmietAnswer")) {
                    JSONObject submitAnswer = dataObject.getJSONObject("userSubmietAnswer");
                    AnswerInfo answerInfo = new AnswerInfo();
                    // Unlike the student detail parse, an empty-string answerID is passed straight
                    // to getLong. That throws and ends the parse with only the fields read so far.
                    if (submitAnswer.has("answerID"))
                        answerInfo.setAnswerID(submitAnswer.getLong("answerID"));
                    if (submitAnswer.has("content"))
                        answerInfo.setContent(submitAnswer.getString("content"));
                    if (submitAnswer.has("sign"))
                        answerInfo.setSign(submitAnswer.getString("sign"));
                    if (submitAnswer.has("isright"))
                        answerInfo.setIsright(submitAnswer.getInt("isright"));
                    questionInfo.setUserSubmietAnswer(answerInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionInfo;
    }

    /**
     * @param result
     * @return 处理题目列表
     */
    public static ArrayList<HomeWorkQuestionListInfo> getQuestionList(String result) {
        // Expects a bare JSON array rather than a response with data, so callers pass the array
        // text itself. Each element is a subject group that carries its own question list.
        ArrayList<HomeWorkQuestionListInfo> infos = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                HomeWorkQuestionListInfo infoItem = new HomeWorkQuestionListInfo();
                JSONObject itemObject = jsonArray.getJSONObject(i);
                if (itemObject.has("subjectName"))
                    infoItem.setSubjectName(itemObject.getString("subjectName"));
                if (itemObject.has("subjectId"))
                    infoItem.setSubjectId(itemObject.getLong("subjectId"));
                if (itemObject.has("parentAll"))
                    infoItem.setParentAll(itemObject.getString("parentAll"));
                if (itemObject.has("questionList")) {
                    ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
                    JSONArray questionArray = itemObject.getJSONArray("questionList");
                    for (int j = 0; j < questionArray.length(); j++) {
                        QuestionInfo questionInfo = new QuestionInfo();
                        JSONObject questionItem = questionArray.getJSONObject(j);
                        if (questionItem.has("questionID"))
                            questionInfo.setQuestionID(questionItem.getLong("questionID"));
                        if (questionItem.has("typeID"))
                            questionInfo.setTypeID(questionItem.getInt("typeID"));
                        if (questionItem.has("accuracy"))
                            questionInfo.setAccuracy(questionItem.getInt("accuracy"));
                        if (questionItem.has("subjectId"))
                            questionInfo.setSubjectId(questionItem.getLong("subjectId"));
                        if (questionItem.has("hardId"))
                            questionInfo.setHardId(questionItem.getInt("hardId"));
                        if (questionItem.has("answers")) {
                            ArrayList<AnswerInfo> answers = new ArrayList<>();
                            ArrayList<AnswerInfo> rightAnswers = new ArrayList<>();
                            HomeworkAnswerInfo info = new HomeworkAnswerInfo();
                            JSONArray answerArray = questionItem.getJSONArray("answers");
                            for (int k = 0; k < answerArray.length(); k++) {
                                AnswerInfo answerInfo = new AnswerInfo();
                                JSONObject subItem = answerArray.getJSONObject(k);
                                if (subItem.has("answerID"))
                                    answerInfo.setAnswerID(subItem.getLong("answerID"));
                                if (subItem.has("content"))
                                    answerInfo.setContent(subItem.getString("content"));
                                if (subItem.has("sign"))
                                    answerInfo.setSign(subItem.getString("sign"));
                                if (subItem.has("isright"))
                                    answerInfo.setIsright(subItem.getInt("isright"));

                                answers.add(answerInfo);
                                if ((answerInfo.getIsright()) == 2) {
                                    rightAnswers.add(answerInfo);
                                }

                            }
                            // Set once after the loop, so an empty answers array gives empty lists
                            // rather than leaving the defaults.
                            questionInfo.setAnswers(answers);
                            questionInfo.setRightAnsers(rightAnswers);
                        }
                        if (questionItem.has("content"))
                            questionInfo.setContent(questionItem.getString("content"));
                        if (questionItem.has("userSubmietAnswer")) {
                            JSONObject submitAnswer = questionItem.getJSONObject("userSubmietAnswer");
                            AnswerInfo answerInfo = new AnswerInfo();
                            if (submitAnswer.has("answerID"))
                                answerInfo.setAnswerID(submitAnswer.getLong("answerID"));
                            if (submitAnswer.has("content"))
                                answerInfo.setContent(submitAnswer.getString("content"));
                            if (submitAnswer.has("sign"))
                                answerInfo.setSign(submitAnswer.getString("sign"));
                            if (submitAnswer.has("isright"))
                                answerInfo.setIsright(submitAnswer.getInt("isright"));
                            questionInfo.setUserSubmietAnswer(answerInfo);
                        }
                        // rightSelectContentList is stored in the question's select content list,
                        // the same field the student detail fills from selectContentList.
                        if (questionItem.has("rightSelectContentList")) {
                            JSONArray selectArray = questionItem.getJSONArray("rightSelectContentList");
                            ArrayList<SelectContent> selectContentArrayList = new ArrayList<>();
                            for (int l = 0; l < selectArray.length(); l++) {
                                JSONObject selectItem = selectArray.getJSONObject(l);
                                SelectContent content = new SelectContent();
                                if (selectItem.has("answerID"))
                                    content.setAnswerID(selectItem.getString("answerID"));
                                if (selectItem.has("answerContentHtml"))
                                    content.setAnswerContentHtml(selectItem.getString("answerContentHtml"));
                                if (selectItem.has("answerContent"))
                                    content.setAnswerContent(selectItem.getString("answerContent"));
                                selectContentArrayList.add(content);

                            }
                            questionInfo.setSelectContentList(selectContentArrayList);
                        }
                        questionInfos.add(questionInfo);
                    }
                    infoItem.setQuestionList(questionInfos);
                }
                // A group is added only after its whole question list is read, so a failing
                // question drops that group and all later groups.
                infos.add(infoItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Takes a bare array of questions and reads only the question fields and answers. No submitted
     * answer or select content is read here, so those stay at their defaults.
     */
    public static ArrayList<QuestionInfo> getQuestionInfoList(String result) {
        ArrayList<QuestionInfo> questionInfos = new ArrayList<>();
        try {
            JSONArray questionArray = new JSONArray(result);
            for (int i = 0; i < questionArray.length(); i++) {
                QuestionInfo info = new QuestionInfo();
                JSONObject itemObject = questionArray.getJSONObject(i);
                if (itemObject.has("questionID"))
                    info.setQuestionID(itemObject.getLong("questionID"));
                if (itemObject.has("content"))
                    info.setContent(itemObject.getString("content"));
                if (itemObject.has("typeID"))
                    info.setTypeID(itemObject.getInt("typeID"));
                if (itemObject.has("accuracy"))
                    info.setAccuracy(itemObject.getInt("accuracy"));
                if (itemObject.has("subjectId"))
                    info.setSubjectId(itemObject.getLong("subjectId"));
                if (itemObject.has("hardId"))
                    info.setHardId(itemObject.getInt("hardId"));
                if (itemObject.has("answers")) {
                    ArrayList<AnswerInfo> answers = new ArrayList<>();
                    ArrayList<AnswerInfo> rightansers = new ArrayList<>();
                    JSONArray answerArray = itemObject.getJSONArray("answers");
                    for (int j = 0; j < answerArray.length(); j++) {
                        AnswerInfo answerInfo = new AnswerInfo();
                        JSONObject answerItemObject = answerArray.getJSONObject(j);
                        if (answerItemObject.has("answerID"))
                            answerInfo.setAnswerID(answerItemObject.getLong("answerID"));
                        if (answerItemObject.has("content"))
                            answerInfo.setContent(answerItemObject.getString("content"));
                        if (answerItemObject.has("sign"))
                            answerInfo.setSign(answerItemObject.getString("sign"));
                        if (answerItemObject.has("isright"))
                            answerInfo.setIsright(answerItemObject.getInt("isright"));

                        // Every answer goes into answers, and only those with isright equal to 2
                        // also go into the right-answer list.
                        answers.add(answerInfo);
                        if ((answerInfo.getIsright()) == 2) {
                            rightansers.add(answerInfo);
                        }
                    }
                    info.setAnswers(answers);
                    info.setRightAnsers(rightansers);
                }
                questionInfos.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionInfos;
    }

    /**
     * @param result
     * @return 获取班级列表
     */
    public static ArrayList<ClassInfo> getClassList(String result) {
        // Reads data as an array of classes and returns an empty list when data is absent or the
        // text does not parse.
        ArrayList<ClassInfo> classInfos = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    ClassInfo classInfo = new ClassInfo();
                    JSONObject itemObject = jsonArray.getJSONObject(i);
                    if (itemObject.has("uuid"))
                        classInfo.setUuid(itemObject.getString("uuid"));
                    if (itemObject.has("teamId"))
                        classInfo.setTeamId(itemObject.getString("teamId"));
                    if (itemObject.has("status"))
                        classInfo.setStatus(itemObject.getInt("status"));
                    if (itemObject.has("createTime"))
                        classInfo.setCreateTime(itemObject.getLong("createTime"));
                    if (itemObject.has("updateTime"))
                        classInfo.setUpdateTime(itemObject.getLong("updateTime"));
                    if (itemObject.has("createUserUuid"))
                        classInfo.setCreateUserUuid(itemObject.getString("createUserUuid"));
                    if (itemObject.has("name"))
                        classInfo.setName(itemObject.getString("name"));
                    if (itemObject.has("headerUrl"))
                        classInfo.setHeaderUrl(itemObject.getString("headerUrl"));
                    if (itemObject.has("textbookId"))
                        classInfo.setTextbookId(itemObject.getLong("textbookId"));
                    if (itemObject.has("gradeId"))
                        classInfo.setGradeId(itemObject.getLong("gradeId"));
                    if (itemObject.has("totalCount"))
                        classInfo.setTotalCount(itemObject.getInt("totalCount"));
                    // Every class starts unchecked, so the selection flag never comes from the
                    // response.
                    classInfo.setIsCheck(false);
                    classInfos.add(classInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return classInfos;
    }

    /**
     * @param result
     * @return 个人信息
     */
    public static MineInfo getInfo(String result) {
        // Reads the profile from data. Several id fields are checked first so that empty or null
        // values become defaults instead of ending the parse.
        MineInfo mineInfo = new MineInfo();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                if (data.has("name"))
                    mineInfo.setName(data.getString("name"));
                if (data.has("gender"))
                    mineInfo.setGender(data.getInt("gender"));
                if (data.has("phone"))
                    mineInfo.setPhone(data.getString("phone"));
                if (data.has("uuid"))
                    mineInfo.setUuid(data.getString("uuid"));
                if (data.has("userType"))
                    mineInfo.setUserType(data.getString("userType"));
                if (data.has("userHeaderAUrl"))
                    mineInfo.setUserHeaderRUrl(data.getString("userHeaderAUrl"));
                // JSON null reads as the text "null", and that or empty text gives 0 instead of
                // reaching getLong, which would throw and stop the rest of the profile. For
                // example, schoolId "" gives 0, while 12 gives 12.
                if (data.has("schoolId"))
                    mineInfo.setSchoolId((data.get("schoolId") == null || data.get("schoolId").toString().equals("") || data.get("schoolId").toString().equals("null")) ? 0 : data.getLong("schoolId"));
                // An empty school name, or one whose text is "null", is replaced by a fixed
                // default name. Any other value is kept as returned.
                if (data.has("schoolName"))
                    mineInfo.setSchoolName((data.getString("schoolName") == null || data.getString("schoolName").equals("") || data.getString("schoolName").equals("null")) ? "神秘学校" : data.getString("schoolName"));
                if (data.has("fullSchoolName"))
                    mineInfo.setFullSchoolName(data.getString("fullSchoolName"));
                // textbookId is stored as text, so its default is the string "0", not the number.
                if (data.has("textbookId"))
                    mineInfo.setTextbookId((data.get("textbookId") == null || data.get("textbookId").toString().equals("") || data.get("textbookId").toString().equals("null")) ? "0" : data.getString("textbookId"));
                if (data.has("gradeId"))
                    mineInfo.setGradeId((data.get("gradeId") == null || data.get("gradeId").toString().equals("") || data.get("gradeId").toString().equals("null")) ? 0 : data.getLong("gradeId"));
                // Only the text "null" maps to the empty string here. An empty gradeName is kept
                // as it is.
                if (data.has("gradeName"))
                    mineInfo.setGradeName((data.getString("gradeName") == null || data.getString("gradeName").equals("null")) ? "" : data.getString("gradeName"));
                if (data.has("totalScore"))
                    mineInfo.setTotalScore(data.getInt("totalScore"));
                if (data.has("weekBreakthroughAddScore"))
                    mineInfo.setWeekBreakthroughAddScore(data.getInt("weekBreakthroughAddScore"));
                if (data.has("nowBreakthroughId"))
                    mineInfo.setNowBreakthroughId((data.get("nowBreakthroughId") == null || data.get("nowBreakthroughId").toString().equals("") || data.get("nowBreakthroughId").toString().equals("null")) ? 0 : data.getLong("nowBreakthroughId"));
                // These flags are copied only when their keys exist, so an absent key leaves the
                // bean's default value.
                if (data.has("complete"))
                    mineInfo.setComplete(data.get("complete") == null ? false : data.getBoolean("complete"));
                if (data.has("bindQQ"))
                    mineInfo.setBindQQ(data.get("bindQQ") == null ? false : data.getBoolean("bindQQ"));
                if (data.has("bindWechat"))
                    mineInfo.setBindWechat(data.get("bindWechat") == null ? false : data.getBoolean("bindWechat"));
                if (data.has("bindWeibo"))
                    mineInfo.setBindWeibo(data.get("bindWeibo") == null ? false : data.getBoolean("bindWeibo"));
                if (data.has("textbookName"))
                    mineInfo.setTextbookName(data.getString("textbookName"));
                if (data.has("provinceName"))
                    mineInfo.setProvinceName(data.getString("provinceName"));
                if (data.has("cityName"))
                    mineInfo.setCityName(data.getString("cityName"));
                if (data.has("areaName"))
                    mineInfo.setAreaName(data.getString("areaName"));
                // authUser and loginName are read without any default handling, so a wrong-typed
                // value here throws after the earlier fields are already set.
                if (data.has("authUser"))
                    mineInfo.setAuthUser(data.getBoolean("authUser"));
                if (data.has("loginName"))
                    mineInfo.setLoginName(data.getString("loginName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mineInfo;
    }

    /**
     * Uses the same rule as getSuccess: true only when the top-level success key reads as true.
     */
    public static boolean getFixResult(String result) {
        boolean fixResult = false;
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("success"))
                fixResult = jsonObject.getBoolean("success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fixResult;
    }

    public static GardenFlowerInfo getGardenFlowerInfo(String result) {
        // Reads its fields from the top level of the given text, not from data, so the text passed
        // in must already be the object that holds flowerNum.
        GardenFlowerInfo gardenFlowerInfo = new GardenFlowerInfo();
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("flowerNum"))
                gardenFlowerInfo.setFlowerNum(getIntegerValue(json, "flowerNum"));
            // The nested arrays are passed on as text via getString and parsed again by helpers
            // that catch their own errors. A bad donation entry therefore does not stop
            // donateOutLine or donateRank from being read.
            if (json.has("donateDtos"))
                gardenFlowerInfo.setDonateDtos(getDonateDtos(json.getString("donateDtos")));
            if (json.has("donateOutLine"))
                gardenFlowerInfo.setDonateOutLine(json.getString("donateOutLine"));
            if (json.has("donateRank"))
                gardenFlowerInfo.setDonateRank(getFlowerRanks(json.getString("donateRank")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gardenFlowerInfo;
    }

    public static ArrayList<FlowerNews> getDonateDtos(String result) {
        ArrayList<FlowerNews> flowerNewses = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); i++) {
                // The item is added before its fields are read, so an entry whose field fails
                // stays in the list partly filled, and the loop then stops. get(i) finds the item
                // just added because exactly one is added per pass.
                flowerNewses.add(new FlowerNews());
                JSONObject item = json.getJSONObject(i);
                if (item.has("userUuid"))
                    flowerNewses.get(i).setUserUuid(item.getString("userUuid"));
                if (item.has("userName"))
                    flowerNewses.get(i).setUserName(item.getString("userName"));
                // The count and date go through the null-tolerant helpers, so a JSON null gives 0
                // rather than an exception.
                if (item.has("donateNum"))
                    flowerNewses.get(i).setDonateNum(getIntegerValue(item, "donateNum"));
                if (item.has("createDate"))
                    flowerNewses.get(i).setCreateDate(getLongValue(item, "createDate"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowerNewses;
    }

    public static ArrayList<FlowerRanks> getFlowerRanks(String result) {
        ArrayList<FlowerRanks> flowerRankses = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); i++) {
                // Each element is turned back into text and parsed by getFlowerRank, which catches
                // its own errors. A faulty rank entry therefore yields a partly filled FlowerRanks
                // instead of ending the list.
                flowerRankses.add(getFlowerRank(json.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowerRankses;
    }

    public static FlowerRanks getFlowerRank(String result) {
        // Parses one rank entry. Its numeric fields go through getIntegerValue, so a JSON null in
        // them reads as 0.
        FlowerRanks flowerRanks = new FlowerRanks();
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("userUuid"))
                flowerRanks.setUserUuid(json.getString("userUuid"));
            if (json.has("userName"))
                flowerRanks.setUserName(json.getString("userName"));
            if (json.has("userHeaderAUrl"))
                flowerRanks.setUserHeaderAUrl(json.getString("userHeaderAUrl"));
            if (json.has("levelPMedalAPath"))
                flowerRanks.setLevelPMedalAPath(json.getString("levelPMedalAPath"));
            if (json.has("levelPHeaderId"))
                flowerRanks.setLevelPHeaderId(getIntegerValue(json, "levelPHeaderId"));
            if (json.has("levelPHeaderAPath"))
                flowerRanks.setLevelPHeaderAPath(json.getString("levelPHeaderAPath"));
            // authUser is read with getBoolean, not a null-tolerant helper. A JSON null there
            // throws and leaves energy, flowerNum and rankNum unset.
            if (json.has("authUser"))
                flowerRanks.setAuthUser(json.getBoolean("authUser"));
            if (json.has("energy"))
                flowerRanks.setEnergy(getIntegerValue(json, "energy"));
            if (json.has("flowerNum"))
                flowerRanks.setFlowerNum(getIntegerValue(json, "flowerNum"));
            if (json.has("rankNum"))
                flowerRanks.setRankNum(getIntegerValue(json, "rankNum"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowerRanks;
    }

    public static FlowerHistoryInfo getFlowerHistoryInfo(String result) {
        // Holds the outline text and the item list. items is passed on as text to
        // getFlowerHistoryItems, which catches its own errors, so outLine survives a bad item
        // list.
        FlowerHistoryInfo flowerHistoryInfo = new FlowerHistoryInfo();
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("outLine"))
                flowerHistoryInfo.setOutLine(json.getString("outLine"));
            if (json.has("items"))
                flowerHistoryInfo.setItems(getFlowerHistoryItems(json.getString("items")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowerHistoryInfo;
    }

    public static ArrayList<FlowerHistoryItem> getFlowerHistoryItems(String result) {
        ArrayList<FlowerHistoryItem> flowerHistoryItems = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(result);
            for (int i = 0; i < json.length(); i++) {
                // Adds the item before filling it, as getDonateDtos does, so a failing entry stays
                // in the list partly filled and ends the loop.
                flowerHistoryItems.add(new FlowerHistoryItem());
                JSONObject item = json.getJSONObject(i);
                if (item.has("createDate"))
                    flowerHistoryItems.get(i).setCreateDate(item.getString("createDate"));
                if (item.has("msg"))
                    flowerHistoryItems.get(i).setMsg(item.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flowerHistoryItems;
    }

    public static String dataList(String result) {
        // Reads dataList from the top level of the given text with no has-check, so a missing key
        // throws and the empty string comes back. In the responses that getHomeWorkInfo reads,
        // dataList sits inside data, so such a response needs its data text passed here rather
        // than the whole text.
        String dataList = "";
        try {
            JSONObject jsonObject = new JSONObject(result);
            dataList = jsonObject.getString("dataList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataList;
    }


}
