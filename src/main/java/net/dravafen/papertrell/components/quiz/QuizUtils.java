/*
 * Builds quiz HTML from a Mustache template and records the user's answers into a shared JSON copy
 * of the quiz. setCurrQuizJsonObj parses the quiz JSON into QZ01.jsonCurrentQuizData and caches
 * its Question array in jsonQuestionArray. addUserSelectedData and addQuizTotalTime then write
 * into that same object, so setCurrQuizJsonObj must run first. Answers are appended as name/value
 * entries in each option's properties.property array: Selected for single-select and userAnswer
 * for fill-in-the-blanks. Failures are printed and swallowed, which can leave the JSON partly
 * updated.
 */
package net.dravafen.papertrell.components.quiz;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizOptionData;
import com.samskivert.mustache.Template;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizUtils {
    /**
     * Holds the Question array of the current quiz, set by setCurrQuizJsonObj and read by
     * addUserSelectedData. Because it is the array held inside QZ01.jsonCurrentQuizData, writes to
     * its elements change that object.
     */
    private static JSONArray jsonQuestionArray;

    /**
     * Fills the template with the question, two asset script paths, a question type and an Options
     * list, then returns the rendered text. It returns null if anything throws, including when the
     * template or option list is null. allowMultiSelect only switches QuestionType between
     * MultiSelect and SingleSelect.
     */
    public static String GetSingleSelectData(Context mContext, ArrayList<QuizOptionData> arrQuizOptions, Template template, String question, boolean allowMultiSelect) {
        String str = null;

        Map<String, Object> data = new HashMap<String, Object>();

        try {
            data.put("Question", question);
            data.put("JquerySrc", "file:///android_asset/quiz/jquery.min.js");
            data.put("DefaultQuizJSSrc", "file:///android_asset/quiz/DefaultQuizTemplate.js");
            data.put("QuestionType", allowMultiSelect ? "MultiSelect" : "SingleSelect");
            List<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
            data.put("Options", options);

            // Starts at index 1, so entry 0 is not rendered. With four entries, entries 1 to 3
            // become options with OptionPosition 0, 1 and 2. Each entry's first property map
            // supplies Number and OptionTitle.
            for (int i = 1; i < arrQuizOptions.size(); i++) {
                HashMap<String, String> option = arrQuizOptions.get(i).propertylist.get(0);
                Map<String, Object> eachOption = new HashMap<String, Object>();
                options.add(eachOption);
                eachOption.put("OptionNo", option.get("Number"));
                eachOption.put("OptionPosition", i - 1);
                eachOption.put("OptionText", option.get("OptionTitle"));
            }

            String result = template.execute(data);
            str = result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Adds the question and corresponding user selection to the quiz json.
     *
     * @param userSelection
     * @param opNameSelectionsMapList
     * @param questionNoPos
     * @param qaOptionSelectionTextMapList
     * @param qIndex
     */
    public static void addUserSelectedData(UserSelectedData userSelection, Map<Integer, Integer> opNameSelectionsMapList, int questionNoPos, HashMap<String, String> qaOptionSelectionTextMapList, int qIndex) {
        // Records the selection in QZ01.userSelectedList before touching the JSON, so the
        // selection is kept even when the JSON update fails.
        userSelection.setQIndex(qIndex);
        QZ01.userSelectedList.add(userSelection);
        try {           //Getting the corr. q object
            // qIndex is the question's 0-based place among the Question elements.
            JSONObject jsonQ = jsonQuestionArray.getJSONObject(qIndex);
            // timeTaken is written for every question type. Only the two types tested below,
            // compared case-insensitively, also get answer data.
            jsonQ.put("timeTaken", QuizOptionsFooterLayout.getCurrentQTimeTaken());
            if(userSelection.questionType.equalsIgnoreCase("QuestionType-FillInTheBlanks")) {
                addFillInBlanksData(jsonQ, userSelection, qaOptionSelectionTextMapList);
            }else if(userSelection.questionType.equalsIgnoreCase("QuestionType-SingleSelect")) {
                addSingleSelectData(jsonQ, userSelection, opNameSelectionsMapList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * For each option in the question's JSON, in order, appends a Selected property that is true
     * when the map has the option's 0-based position as a key. A null map marks every option
     * false. With keys {2}, the third option gets true and the others false.
     */
    private static void addSingleSelectData(JSONObject jsonQ, UserSelectedData userSelection, Map<Integer, Integer> opNameSelectionsMapList) {
        int opListSize = userSelection.quizOptionData.size();
        try {
            JSONObject jsonOptions = jsonQ.getJSONObject("options");
            JSONArray jsonArrOpt = jsonOptions.getJSONArray("option");
            JSONObject jsonCurrOption;
            int jsonArraySize = jsonArrOpt.length();

            for (int i = 0; i < jsonArraySize; i++) {
                jsonCurrOption = jsonArrOpt.getJSONObject(i);
                JSONObject characteristic = new JSONObject();
                characteristic.put("name", "Selected");
                characteristic.put("value", (opNameSelectionsMapList != null && opNameSelectionsMapList.containsKey((Integer) i)));

                JSONObject jsonOptionProperty = jsonCurrOption.getJSONObject("properties");
                JSONArray jsonArrProperty = jsonOptionProperty.getJSONArray("property");

                jsonArrProperty.put(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds each option's answerId property and appends a userAnswer property holding testMap's
     * text for that id. An option without answerId is looked up under the empty string.
     */
    private static void addFillInBlanksData(JSONObject jsonQ, UserSelectedData userSelection, HashMap<String, String> testMap) {
        ArrayList<QuizOptionData> opList = userSelection.quizOptionData;
        String answerId;
        try {
            JSONObject jsonOptions = jsonQ.getJSONObject("options");
            JSONArray jsonArrOpt = jsonOptions.getJSONArray("option");
            JSONObject jsonCurrOption;

            JSONObject jsonOptionProperty;
            JSONArray jsonArrProperty;
            int jsonArraySize = jsonArrOpt.length();
            JSONObject characteristic;
            JSONObject jsonObj;
            for (int i = 0; i < jsonArraySize; i++) {
                jsonCurrOption = jsonArrOpt.getJSONObject(i);//Get the op objec
                jsonOptionProperty = (JSONObject) jsonCurrOption.get("properties");
                jsonArrProperty = jsonOptionProperty.getJSONArray("property");
                answerId = "";
                // Matches property names case-insensitively and stops at the first answerId.
                for (int propCount = 0; propCount < jsonArrProperty.length(); propCount++) {
                    jsonObj = jsonArrProperty.getJSONObject(propCount);
                    if(jsonObj.getString("name").equalsIgnoreCase("answerId")) {
                        answerId = jsonObj.getString("value");
                        break;
                    }
                }

                /** Add the user selected answer **/
                characteristic = new JSONObject();
                characteristic.put("name", "userAnswer");
                characteristic.put("value", testMap.get(answerId));
                jsonArrProperty.put(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one JSON option per QuizOptionData, shaped as properties.property name/value entries,
     * the same shape the add methods append to. It also writes order into each source map, copied
     * from that map's Number entry, so the caller's data changes.
     */
    private final static void setOptionsDetails(JSONArray jsonArrOptions, ArrayList<QuizOptionData> quizOptionDataList, Map<Integer, Integer> opNameSelectionsMapList) {

        try {
            for (int i = 0; i < quizOptionDataList.size(); i++) {
                JSONObject jsonCurrOption = new JSONObject();
                jsonArrOptions.put(jsonCurrOption);
                HashMap<String, String> option = quizOptionDataList.get(i).propertylist.get(0);
                option.put("order", option.get("Number"));//Add to primitive array obj
                JSONObject jsonOptionProperty = new JSONObject();
                jsonCurrOption.put("properties", jsonOptionProperty);

                JSONArray jsonArrProperty = new JSONArray();
                jsonOptionProperty.put("property", jsonArrProperty);
                JSONObject characteristic;

                //****************ADDING PROPERTIES******************
                for (Map.Entry<String, String> entry : option.entrySet()) {
                    characteristic = new JSONObject();
                    characteristic.put("name", entry.getKey());
                    characteristic.put("value", entry.getValue());
                    jsonArrProperty.put(characteristic);
                }

                // With no selection map the Selected property is left out entirely, whereas
                // addSingleSelectData writes false in that case.
                if (opNameSelectionsMapList == null) {
                    continue;
                }

                //***************ADD USER SELECTION************
                characteristic = new JSONObject();
                characteristic.put("name", "Selected");
                characteristic.put("value", (opNameSelectionsMapList.containsKey((Integer) i)));
                jsonArrProperty.put(characteristic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes the footer layout's total time into Quiz.totalTime. A JSONException here is ignored
     * without any output.
     */
    public static void addQuizTotalTime(String totTimeInSecs) {
        try {
            JSONObject jsonQuiz = (JSONObject) QZ01.jsonCurrentQuizData.get("Quiz");
            jsonQuiz.put("totalTime", QuizOptionsFooterLayout.getTotTimeInSecs());
        }
        catch (JSONException e) {
        }
    }

    /**
     * Parses quizResultJSON into QZ01.jsonCurrentQuizData, caches Quiz.Question as an array and
     * stores noOfQ as Quiz.totalQuestion. On a JSONException the remaining steps are skipped and
     * the stack trace is printed.
     */
    public static void setCurrQuizJsonObj(String quizResultJSON, int noOfQ) {
        try {
            QZ01.jsonCurrentQuizData = new JSONObject(quizResultJSON);
            // When noOfQ is 1, Question is read as a single object and wrapped in a one-element
            // array, so the getJSONArray below works the same as for several questions.
            // getJSONObject throws if Question is not an object.
            if(noOfQ ==1) {//get the object
                JSONObject qObj = ((JSONObject) QZ01.jsonCurrentQuizData.get("Quiz"))
                        .getJSONObject("Question");
                if(qObj != null) {
                    JSONArray qArray = new JSONArray();
                    qArray.put(qObj);//Wrap the single question object in an array
                    ((JSONObject) QZ01.jsonCurrentQuizData.get("Quiz")).put("Question", qArray);
                }
            }
            // This must come after the wrap, because getJSONArray throws on a bare object.
            jsonQuestionArray = ((JSONObject) QZ01.jsonCurrentQuizData.get("Quiz"))
                    .getJSONArray("Question");
            ((JSONObject) QZ01.jsonCurrentQuizData.get("Quiz")).put("totalQuestion", noOfQ);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
