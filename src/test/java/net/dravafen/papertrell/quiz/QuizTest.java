/*
 * Runs the bundled book's quiz component with Robolectric, from the book's home screen to the
 * result screen. setUp starts the standalone app and follows it to its next activity. Each test
 * may then rewrite installed book files before opening the quiz with startComponent and a topic by
 * list click. Answers are given the ways a reader gives them: page taps go through the WebView
 * client's URL handling, footer taps click option views, and blanks are set through the page's
 * FillInBlanks JavaScript interface. Time is advanced on the main looper's clock, and outcomes are
 * read from the result screen and from QZ01's static quiz JSON.
 */
package net.dravafen.papertrell.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.quiz.FillInBlanks;
import net.dravafen.papertrell.components.quiz.QZ01;
import net.dravafen.papertrell.components.quiz.QuizResultMain;
import net.dravafen.papertrell.components.quiz.QuizSingleSelectActivity;
import net.dravafen.papertrell.components.quiz.R;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The quiz component of the bundled book (InstanceId "quiz"), opened through startComponent:
 * its topics, questions of each kind answered from the page and the footer, and the result.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    private Activity home;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Robolectric.buildActivity(StandaloneApp.class).setup();
        // follow waits up to 30 s for the activity the app goes on to and returns it.
        home = AppDriver.follow(30000);
    }

    private File bookFile(String path) {
        // The book's installed files lie under this fixed directory below PAPYRUS_BASE_DIRECTORY.
        return new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, "811001/c0ffee01/" + path);
    }

    /** Edits an installed book file (app.xml is parsed again). */
    private void edit(String path, String from, String to) throws Exception {
        File file = bookFile(path);
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The old text must be present; otherwise a changed book would leave the file unedited and
        // the test would check the wrong thing.
        assertTrue(text.contains(from));
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
        // Other files are changed on disk only.
        if (path.equals("app.xml")) {
            PapyrusBaseLibraryActivity.CreateXMLDoc(file.getPath());
        }
    }

    private QZ01 openQuiz() throws Exception {
        PapyrusBaseLibraryActivity.startComponent(home, "quiz", new Bundle(), false);
        return (QZ01) AppDriver.follow(5000);
    }

    private QuizSingleSelectActivity openTopic(QZ01 quiz, int position) throws Exception {
        ListView topics = quiz.findViewById(R.id.lvTopics);
        // The row view is built from the adapter because performItemClick takes a view; the
        // position also serves as the row id.
        topics.performItemClick(topics.getAdapter().getView(position, null, topics), position, position);
        return (QuizSingleSelectActivity) AppDriver.follow(5000);
    }

    private static WebView page(Activity quiz) {
        // The question page is the WebView at child 0 of the content area.
        return (WebView) ((LinearLayout) quiz.findViewById(R.id.llContent)).getChildAt(0);
    }

    private static String pageHtml(Activity quiz) {
        // The HTML last loaded with loadDataWithBaseURL, that is, the current question's page.
        return shadowOf(page(quiz)).getLastLoadDataWithBaseURL().data;
    }

    /** A tap on option n of the page: the page asks for papertrell://onClick/quiz?optionPosition=n. */
    private static void tapOnPage(Activity quiz, int n) {
        WebView page = page(quiz);
        // Calls the page's WebViewClient as the WebView would; true means the app handled the URL
        // itself.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "papertrell://onClick/quiz?optionPosition=" + n));
    }

    private static void tapInFooter(Activity quiz, int n) {
        ((LinearLayout) quiz.findViewById(R.id.llOptions)).getChildAt(n).performClick();
    }

    private static void typeBlank(Activity quiz, String answerId, String text) {
        ((FillInBlanks) shadowOf(page(quiz)).getJavascriptInterface("FillInBlanks")).setAnswer(answerId, text);
    }

    private static void press(Activity quiz, int buttonId) {
        quiz.findViewById(buttonId).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock; these seconds count toward each question's time taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The statuses of the result rows, in question order. */
    private static List<String> statuses(Activity result) {
        LinearLayout rows = result.findViewById(R.id.llResults);
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            statuses.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvStatus)).getText().toString());
        }
        return statuses;
    }

    private static JSONArray properties(int question, int option) throws Exception {
        // Walks Quiz, Question[question], options, option[option], properties, property; a missing
        // key throws JSONException.
        return QZ01.jsonCurrentQuizData.getJSONObject("Quiz").getJSONArray("Question").getJSONObject(question)
                .getJSONObject("options").getJSONArray("option").getJSONObject(option)
                .getJSONObject("properties").getJSONArray("property");
    }

    private static Object property(int question, int option, String name) throws Exception {
        JSONArray properties = properties(question, option);
        for (int i = 0; i < properties.length(); i++) {
            if (properties.getJSONObject(i).getString("name").equals(name)) {
                // opt returns the stored value as it is, a Boolean or a String here; the method
                // returns null if no property has that name.
                return properties.getJSONObject(i).opt("value");
            }
        }
        return null;
    }

    @Test
    public void quizTakenToItsResultWithEveryKindOfAnswer() throws Exception {
        QZ01 quiz = openQuiz();
        // The quiz title and both topic captions are on the topic list.
        assertTrue(AppDriver.visibleTexts(quiz).containsAll(List.of("Garden Quiz", "Garden basics", "Through the seasons")));
        QuizSingleSelectActivity q = openTopic(quiz, 0);

        // 1, single select, answered on the page: B (Water) is right.
        assertTrue(pageHtml(q).contains("What do plants take in through their <b>roots</b>?"));
        assertTrue(pageHtml(q).contains("data-question-type=\"SingleSelect\""));
        assertTrue(pageHtml(q).contains("file:///android_asset/quiz/DefaultQuizTemplate.js"));
        assertEquals("1 of 6", text(q, R.id.tvQuestionCount));
        // Enter stays disabled until an option is chosen.
        assertFalse(q.findViewById(R.id.btnEnter).isEnabled());
        tapOnPage(q, 1);
        // The tap is echoed back to the page as a setSelectOption call with the chosen index.
        assertEquals("javascript:setSelectOption(1);", shadowOf(page(q)).getLastLoadedUrl());
        assertTrue(q.findViewById(R.id.btnEnter).isEnabled());
        // 10 s per question; the waits add up to 10 · 5 + 15 = 65 s, shown as 01:05.
        wait(10);
        press(q, R.id.btnEnter);

        // 2, single select, answered in the footer: C is wrong (A is right).
        assertTrue(pageHtml(q).contains("Which tool turns over the soil?"));
        assertEquals("2 of 6", text(q, R.id.tvQuestionCount));
        tapInFooter(q, 2);
        wait(10);
        press(q, R.id.btnEnter);

        // 3, multi select (two options are correct): A and C, both right.
        assertTrue(pageHtml(q).contains("data-question-type=\"MultiSelect\""));
        tapOnPage(q, 0);
        tapOnPage(q, 2);
        wait(10);
        press(q, R.id.btnEnter);

        // 4, multi select, skipped.
        assertTrue(pageHtml(q).contains("Which of these help pollinate flowers?"));
        tapOnPage(q, 0);
        wait(10);
        // Skipping does not keep the tapped option as Selected, as checked below.
        press(q, R.id.btnSkip);

        // 5, fill in the blanks, both right (case and spaces do not count).
        assertEquals("5 of 6", text(q, R.id.tvQuestionCount));
        // Fill-in questions have no footer options.
        assertEquals(View.GONE, q.findViewById(R.id.llOptions).getVisibility());
        assertTrue(pageHtml(q).contains("<input type=\"text\" class=\"blank\" id=\"b1\""));
        // Surrounding spaces are trimmed, so the stored answer is Light.
        typeBlank(q, "b1", " Light ");
        typeBlank(q, "b2", "water");
        wait(10);
        press(q, R.id.btnEnter);

        // 6, fill in the blanks, one blank wrong.
        assertTrue(pageHtml(q).contains("A <input"));
        typeBlank(q, "b1", "caterpillar");
        typeBlank(q, "b2", "beetle");
        wait(15);
        press(q, R.id.btnEnter);

        Activity result = AppDriver.follow(5000);
        assertTrue(result instanceof QuizResultMain);
        // The question screen finishes when the result screen opens.
        assertTrue(q.isFinishing());
        List<String> texts = AppDriver.visibleTexts(result);
        // Three of six are right: questions 1, 3 and 5.
        assertTrue(texts.toString(), texts.containsAll(List.of("Garden basics", "Score: 3 of 6", "Time: 01:05")));
        assertEquals(List.of("Right", "Wrong", "Right", "Skipped", "Right", "Wrong"), statuses(result));
        // The result lists question 6 with each input shown as underscores.
        assertTrue(texts.contains("6. A _____ eats leaves; a _____ eats aphids."));

        // The answers were recorded into the quiz JSON, each under its own question.
        assertEquals(true, property(0, 1, "Selected"));
        // Only the chosen option has Selected true; the others are stored as false.
        assertEquals(false, property(0, 0, "Selected"));
        assertEquals(true, property(1, 2, "Selected"));
        assertEquals(true, property(2, 2, "Selected"));
        assertEquals(false, property(3, 0, "Selected"));
        assertEquals("Light", property(4, 0, "userAnswer"));
        assertEquals("beetle", property(5, 1, "userAnswer"));
        JSONObject json = QZ01.jsonCurrentQuizData.getJSONObject("Quiz");
        // timeTaken is counted per question in seconds, and totalTime is their sum.
        assertEquals(10, json.getJSONArray("Question").getJSONObject(0).getInt("timeTaken"));
        assertEquals(65, json.getInt("totalTime"));
        assertEquals(6, json.getInt("totalQuestion"));
    }

    @Test
    public void fractionalScoresAndAnswersOfQuestionsWithoutNumbers() throws Exception {
        // Turns fractional scoring on and strips the number attributes of the three questions in
        // seasons.xml.
        edit("app.xml", "\"AllowFractionalScore\" value=\"false\"", "\"AllowFractionalScore\" value=\"true\"");
        for (int n = 1; n <= 3; n++) {
            edit("Quiz/seasons.xml", " number=\"" + n + "\"", "");
        }
        QuizSingleSelectActivity q = openTopic(openQuiz(), 1);

        // Single select: a second choice replaces the first, on the page and in the footer.
        tapInFooter(q, 1);
        // The page tap replaces the footer choice: option 0 ends up Selected and option 1 does
        // not.
        tapOnPage(q, 0);
        press(q, R.id.btnEnter);
        // Multi select A and C where A and B are right: A matches, B and C do not, 1/3.
        tapOnPage(q, 0);
        tapOnPage(q, 2);
        // Two footer taps on option 1 select and then deselect B, leaving A and C.
        tapInFooter(q, 1);
        tapInFooter(q, 1);
        press(q, R.id.btnEnter);
        // One of two blanks right: 1/2.
        typeBlank(q, "b1", "frost");
        press(q, R.id.btnEnter);

        Activity result = AppDriver.follow(5000);
        // 1 + 0.33 + 0.5 = 1.83 of 3, and the partial scores show with up to two decimals in the
        // statuses.
        assertTrue(AppDriver.visibleTexts(result).contains("Score: 1.83 of 3"));
        assertEquals(List.of("Right", "Partly right (0.33)", "Partly right (0.5)"), statuses(result));
        assertEquals(true, property(0, 0, "Selected"));
        assertEquals(false, property(0, 1, "Selected"));
        assertEquals(true, property(1, 2, "Selected"));
        assertEquals("frost", property(2, 0, "userAnswer"));
    }

    @Test
    public void maxQuestionsEndsTheQuizEarly() throws Exception {
        // MaxQuestions is inserted just before the existing AllowFractionalScore property.
        edit("app.xml", "<property name=\"AllowFractionalScore\"",
                "<property name=\"MaxQuestions\" value=\"2\"/><property name=\"AllowFractionalScore\"");
        QuizSingleSelectActivity q = openTopic(openQuiz(), 0);
        // The count shows the cap of 2, not the topic's six questions.
        assertEquals("1 of 2", text(q, R.id.tvQuestionCount));
        press(q, R.id.btnSkip);
        tapOnPage(q, 0);
        // A second tap on the same option deselects it, and Enter waits again.
        tapOnPage(q, 0);
        assertFalse(q.findViewById(R.id.btnEnter).isEnabled());
        tapOnPage(q, 0);
        // A is question 2's right answer, so the score is 1 of 2.
        press(q, R.id.btnEnter);

        Activity result = AppDriver.follow(5000);
        assertTrue(AppDriver.visibleTexts(result).contains("Score: 1 of 2"));
        assertEquals(List.of("Skipped", "Right"), statuses(result));
    }

    @Test
    public void topicWithoutQuestionsStaysOnTheTopics() throws Exception {
        // Adds a third topic whose question file does not exist.
        edit("Quiz/quiz.xml", "</items>", "<item caption=\"Empty\" url=\"Quiz/missing.xml\" order=\"3\"/></items>");
        QZ01 quiz = openQuiz();
        ListView topics = quiz.findViewById(R.id.lvTopics);
        assertEquals(3, topics.getAdapter().getCount());
        // Clicks the third topic by position, passing no row view.
        topics.performItemClick(null, 2, 2);
        assertEquals("This topic has no questions", ShadowToast.getTextOfLatestToast());
        // No activity is started, so the topic list stays on screen.
        assertNull(AppDriver.nextStartedActivity());
    }
}
