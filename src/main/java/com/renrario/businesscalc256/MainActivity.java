/*
 * Runs a button-driven calculator screen with an expression display, an extras panel and a title
 * clock that ticks every second. Buttons insert text at the caret through insertIntoEditBuffer,
 * then processExpression rewrites the display in normalized form and keeps the caret in range. A
 * text watcher copies every display change into editBuffer, so the two stay in step. Equals
 * evaluates editBuffer into currentAnswer, which ANS and later operators reuse. The two currency
 * buttons first evaluate, then fetch a rates JSON document and multiply or divide currentAnswer by
 * its UGX rate before showing the result and its number facts.
 */
package com.renrario.businesscalc256;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    EditText defaultDisplay;
    /**
     * Scrollable panel for the intro text, number facts and the 256 message; showExtras resets its
     * scroll.
     */
    TextView defaultExtraDisplay;
    /**
     * Mirror of the display text, refreshed by the text watcher on every change; the button
     * handlers read it to decide what may be inserted next.
     */
    String editBuffer = "";
    /**
     * Rebuilt on every clock tick; holds the title pattern whose "###" is replaced by the current
     * date and time.
     */
    String appTitleTemplate = null;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there, including the
     * clock ticks and the display updates from the rate callbacks.
     */
    Handler handler;

    /**
     * Zero until an evaluation or a currency conversion has run.
     */
    private BigDecimal currentAnswer = BigDecimal.ZERO;

    public static String Tag = "256BC";

    /**
     * Sets the title at once, then every second. The runnable re-posts itself on the activity's
     * handler until onDestroy removes it.
     */
    private void initStatusUpdate() {

        // A delay of 0 still queues the first tick, so it runs after onCreate returns and then
        // replaces the promo title set there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                runTitleInfoUpdater();
                // Passing this re-queues the same runnable, giving one tick per second for as long
                // as the handler keeps it.
                handler.postDelayed(this, 1000);
            }
        }, 0);

    }

    private void runTitleInfoUpdater()
    {
        // Yields "256 BC /on ###"; a humane time string T then gives the title "256 BC /on T".
        appTitleTemplate = String.format("%s /on ###", "256 BC");
        String newTitle = Utility.millisecToHumaneDateTime(new Date().getTime());
        setTitle(appTitleTemplate.replace("###", newTitle));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        defaultDisplay = findViewById(R.id.txtDisplay);
        defaultExtraDisplay = findViewById(R.id.txtExtras);

        handler = new Handler();

        setTitle(R.string.promo_name);

        defaultDisplay.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // Copies the whole display, not just the changed span, so typed edits and every
                // programmatic setText, including those in processExpression, refresh editBuffer.
                editBuffer = defaultDisplay.getText().toString();

            }
        });

        initStatusUpdate();

        showIntroMessage();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message, which stops the self-re-posting
        // title runnable and drops any queued conversion display update.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void showIntroMessage() {
        // Fills the version name into the defaultExtraMsg format string.
        defaultExtraDisplay.setText(String.format(getString(R.string.defaultExtraMsg), Utility.getVersionName(MainActivity.this)));
        defaultExtraDisplay.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * Operator symbols inserted into the display; multiplication is the letter x, which evaluate
     * turns into * before evaluation.
     */
    public class OPS {
        public final static String DIVIDE = "/";
        public final static String ADD = "+";
        public final static String PRODUCT = "x";
        public final static String SUBTRACT = "-";
        public final static String OPEN_PAREN = "(";
        public final static String CLOSE_PAREN = ")";
    }

    /**
     * Click handler for the operator and function buttons, dispatching on the view id. Each
     * editing branch changes the text through insertIntoEditBuffer, then redraws it with
     * processExpression; a branch that returns early leaves the display untouched.
     */
    public void handleOp(View v) {

        switch (v.getId()) {
            case R.id.btnCLR:
                editBuffer = "";
                // Setting this text fires the text watcher, which copies it into editBuffer.
                defaultDisplay.setText(getString(R.string.defaultValue));
                // Typing goes on after the "0", which insertIntoEditBuffer then replaces.
                defaultDisplay.setSelection(defaultDisplay.getText().length());
                showExtras("");
                break;

            case R.id.btnEqual:
                // The result is ignored here; on failure processAnswer has already shown a toast.
                processAnswer();
                break;

            case R.id.btnDecimal:
                // With an empty buffer a leading 0 is inserted first, so the point yields "0."
                // instead of a bare ".".
                if (editBuffer.isEmpty())
                    editBuffer = insertIntoEditBuffer("0");

                // A point goes in only when the buffer ends with a digit, "." or "(", as tested by
                // canPushDigit, and the number it ends with has no point yet.
                if (!canPushDigit(editBuffer) || editBuffer.matches(".*\\.\\d*"))
                    return;

                editBuffer = insertIntoEditBuffer(".");
                processExpression(editBuffer);
                break;

            case R.id.btnANS:
                // Inserts the last result at the caret using BigDecimal's own string form, not the
                // DecimalFormat form shown after equals; it is 0 before any evaluation.
                editBuffer = insertIntoEditBuffer(String.valueOf(currentAnswer));
                processExpression(editBuffer);
                break;

            case R.id.btnDel:
                if (editBuffer.isEmpty())
                    return;
                // this next command takes effect on the edit buffer and then the textview
                editBuffer = editBuffer.substring(0, editBuffer.length() - 1);
                // The removal is at the end of the text whatever the caret position;
                // processExpression then writes the shorter buffer back and clamps the caret to
                // its new length.
                processExpression(editBuffer);
                break;

            case R.id.btnOpenParen:
                // Parentheses go in with no check, so whether they balance is settled only when
                // the expression is evaluated.
                editBuffer = insertIntoEditBuffer(OPS.OPEN_PAREN);
                processExpression(editBuffer);
                break;

            case R.id.btnCloseParen:
                editBuffer = insertIntoEditBuffer(OPS.CLOSE_PAREN);
                processExpression(editBuffer);
                break;

            case R.id.btnAdd:

                // With an empty buffer the previous answer is seeded first, so for an answer of
                // 12, pressing + gives "12+".
                if (editBuffer.isEmpty())
                    editBuffer = insertIntoEditBuffer(String.valueOf(currentAnswer));

                // Rejects the operator unless the text ends in a digit or ")", so pressing + on
                // "12+" leaves "12+".
                if (!canPushOp(editBuffer))
                    return;

                editBuffer = insertIntoEditBuffer(OPS.ADD);
                processExpression(editBuffer);

                break;

            case R.id.btnSubtract:
                if (editBuffer.isEmpty())
                    editBuffer = insertIntoEditBuffer(String.valueOf(currentAnswer));

                // Unlike the other operators, minus skips canPushOp, so it can start a negative
                // number or follow another operator, as in "5x-3".
                editBuffer = insertIntoEditBuffer(OPS.SUBTRACT);
                processExpression(editBuffer);
                break;

            case R.id.btnProduct:
                // Same seeding and canPushOp rule as addition.
                if (editBuffer.isEmpty())
                    editBuffer = insertIntoEditBuffer(String.valueOf(currentAnswer));

                if (!canPushOp(editBuffer))
                    return;

                editBuffer = insertIntoEditBuffer(OPS.PRODUCT);
                processExpression(editBuffer);
                break;

            case R.id.btnDivide:
                // Same seeding and canPushOp rule as addition.
                if (editBuffer.isEmpty())
                    editBuffer = insertIntoEditBuffer(String.valueOf(currentAnswer));

                if (!canPushOp(editBuffer))
                    return;

                editBuffer = insertIntoEditBuffer(OPS.DIVIDE);
                processExpression(editBuffer);
                break;

            // Converts the evaluated amount from USD to UGX; the network check comes first, so
            // nothing is evaluated or requested offline.
            case R.id.btnUSDTUGX: {

                if(!Utility.isNetworkAvailable(this)) {
                    Utility.showToast("Sorry, but you need an active connection to calculate current exchange rates!", MainActivity.this);
                    return;
                }

                // Goes on only if the expression evaluated, or the buffer was empty and
                // currentAnswer keeps its previous value.
                if(processAnswer()) {

                    Utility.showToast("Wait as conversion from USD to UGX is made...", MainActivity.this);

                // The rates URL comes from stored settings, falling back to the literal default
                // when none is saved.
                final String ugx_rate_latest_json_url = Utility.getSetting(Utility.PREFERENCES.PREF_KEY_SETTINGS_RATES_URL, "https://openexchangerates.org/api/latest.json?app_id=YOUR_APP_ID", MainActivity.this);
                    // A null result is handled as a failed request; otherwise a "rates" object
                    // with a numeric "UGX" entry is expected.
                    Utility.getHTTP(MainActivity.this, ugx_rate_latest_json_url, new ParametricCallbackJSONObject() {
                        @Override
                        public void call(JSONObject param) {

                            if (param == null)
                                Utility.showToast("Error getting current rates. Try again", MainActivity.this);
                            else {
                                if (param.has("rates")) {
                                    // Stays null if "rates" exists but is not an object, which the
                                    // check below reports.
                                    JSONObject ratesJSONObject = null;
                                    try {
                                        ratesJSONObject = param.getJSONObject("rates");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (ratesJSONObject == null) {
                                        Utility.showToast("Error getting current rates. Contact Support!", MainActivity.this);
                                        return;
                                    }

                                    if (ratesJSONObject.has("UGX")) {

                                        try {
                                            double ugxRate = ratesJSONObject.getDouble("UGX");

                                            //get conversion:
                                            currentAnswer = currentAnswer.multiply(new BigDecimal(ugxRate));

                                            // The display update is posted to the handler, so it
                                            // runs on the main thread whichever thread delivers
                                            // this callback.
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Pattern "#" prints no grouping and no trailing
                                                    // zeros, and the fraction is rounded to at most
                                                    // Utility.MAX_PRECISION digits, so 37000.50 shows as
                                                    // "37000.5".
                                                    DecimalFormat df = new DecimalFormat("#");
                                                    df.setMaximumFractionDigits(Utility.MAX_PRECISION);

                                                    String ans = df.format(currentAnswer);
                                                    // Passing true moves the caret to the end of the new
                                                    // number.
                                                    processExpression(ans, true);
                                                    processNumberSemantics(currentAnswer);

                                                }
                                            });


                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Utility.showToast("Error getting current UGX rates. Contact Support!", MainActivity.this);

                                    }
                                } else {
                                    Utility.showToast("Error getting current rates. Contact Support!", MainActivity.this);
                                }

                            }
                        }
                    });
                 }
            }
            break;

            // Converts from UGX to USD by dividing by the same UGX rate, with the same checks and
            // display steps as the USD to UGX branch.
            case R.id.btnUGTUSD: {

                if(!Utility.isNetworkAvailable(this)) {
                    Utility.showToast("Sorry, but you need an active connection to calculate current exchange rates!", MainActivity.this);
                    return;
                }

                if(processAnswer()) {

                    Utility.showToast("Wait as conversion from UGX to USD is made...", MainActivity.this);

                    final String ugx_rate_latest_json_url = Utility.getSetting(Utility.PREFERENCES.PREF_KEY_SETTINGS_RATES_URL, "https://openexchangerates.org/api/latest.json?app_id=YOUR_APP_ID", MainActivity.this);
                    Utility.getHTTP(MainActivity.this, ugx_rate_latest_json_url, new ParametricCallbackJSONObject() {
                        @Override
                        public void call(JSONObject param) {

                            if (param == null)
                                Utility.showToast("Error getting current rates. Try again", MainActivity.this);
                            else {
                                if (param.has("rates")) {
                                    JSONObject ratesJSONObject = null;
                                    try {
                                        ratesJSONObject = param.getJSONObject("rates");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (ratesJSONObject == null) {
                                        Utility.showToast("Error getting current rates. Contact Support!", MainActivity.this);
                                        return;
                                    }

                                    if (ratesJSONObject.has("UGX")) {
                                        try {
                                            final double ugxRate = ratesJSONObject.getDouble("UGX");

                                            //get conversion:
                                            try {
                                                // DECIMAL128 keeps 34 significant digits, so a
                                                // non-terminating quotient such as 100 at a rate of
                                                // 3700 is rounded instead of throwing; a zero rate
                                                // still throws and is reported by the catch below.
                                                currentAnswer = currentAnswer.divide(new BigDecimal(ugxRate), MathContext.DECIMAL128);
                                            } catch (Exception e) {
                                                Utility.showToast("Error getting current UGX rates. Contact Support!", MainActivity.this);
                                                return;
                                            }

                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    DecimalFormat df = new DecimalFormat("#");
                                                    df.setMaximumFractionDigits(Utility.MAX_PRECISION);

                                                    String ans = df.format(currentAnswer);
                                                    processExpression(ans, true);
                                                    processNumberSemantics(currentAnswer);

                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        Utility.showToast("Error getting current UGX rates. Contact Support!", MainActivity.this);

                                    }
                                } else {
                                    Utility.showToast("Error getting current rates. Contact Support!", MainActivity.this);
                                }

                            }
                        }
                    });
                }
            }
            break;
        }


    }

    /**
     * Runs processExpression(String), then optionally puts the caret after the last character,
     * which suits a whole new result rather than an edit.
     */
    private void processExpression(String expression, boolean moveCursorToEnd) {
        processExpression(expression);// roll with the normal..

        //then add-on..
        if(moveCursorToEnd)
        {
            defaultDisplay.setSelection(defaultDisplay.getText().length());
        }
    }

    /**
     * Inserts s at the display caret and returns the new text, which also becomes editBuffer. A
     * lone "0" is a placeholder replaced by anything but ".", so "0" then 7 gives "7", while "0"
     * then "." gives "0.".
     */
    private String insertIntoEditBuffer(String s) {

        if (defaultDisplay.getText().toString().equals("0") && !s.equals("."))
            defaultDisplay.setText("");

        String theOriginalDisp = defaultDisplay.getText().toString();
        // Selection start is -1 when the view has no selection, and the text then goes to the
        // front.
        int cursorPos = defaultDisplay.getSelectionStart() >= 0 ? defaultDisplay.getSelectionStart() : 0;

        StringBuilder theOriginalDispB = new StringBuilder(theOriginalDisp);
        theOriginalDispB.insert(cursorPos, s);

        defaultDisplay.setText(theOriginalDispB.toString());
        // The caret moves past the inserted text, so for "12" with the caret at 1, inserting "00"
        // gives "1002" with the caret at 3.
        defaultDisplay.setSelection(cursorPos + s.length());

        editBuffer = defaultDisplay.getText().toString();
        return editBuffer;
    }

    /**
     * Evaluates editBuffer into currentAnswer and shows the formatted result with the caret at its
     * end. Returns true on success or on an empty buffer, which leaves currentAnswer unchanged;
     * returns false after an invalid-input toast when evaluation or formatting throws, and a
     * throwing evaluation leaves currentAnswer unchanged.
     */
    private boolean processAnswer() {

        if (editBuffer.isEmpty())
            return true;

        try {
            currentAnswer = evaluate(editBuffer);
            // The text set just below fires the watcher, which refills editBuffer with the
            // formatted answer.
            editBuffer = null;

            DecimalFormat df = new DecimalFormat("#");
            df.setMaximumFractionDigits(Utility.MAX_PRECISION);

            String ans = df.format(currentAnswer);
            processExpression(ans, true);
        } catch (Exception ex) {
            Utility.showToast(getString(R.string.invalid_input), this);
            return false;
        }

        // Number-fact errors are swallowed so they cannot turn a good evaluation into a failure.
        try {
            processNumberSemantics(currentAnswer);
        } catch (Exception ex) {

        }

        return true;
    }

    /**
     * Fills the extras panel with facts about n. A value numerically equal to 256, so 256.00 too,
     * shows only the special message; otherwise the text starts with "C:" and the cardinality,
     * then adds a scale word, PRIME and insights, each after " | ".
     */
    private void processNumberSemantics(BigDecimal n) {
        // show easter eggs

        if (n != null && n.compareTo(new BigDecimal(256)) == 0) {
            showExtras(String.format("%s is the official country code of Uganda. However, %s is: %s", "256", getString(R.string.app_name), getString(R.string.about_template)));
            return;
        }


        StringBuilder moreInfo = new StringBuilder();

        try {
            moreInfo.append(String.format("C:%s", Utility.computeCardinality(n)));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        int log = 0;
        try {
            // The scale word uses the cardinality of Utility.pureNumber(n) rather than of n; any
            // failure leaves log at 0, so no scale word is added.
            BigDecimal n0 = new BigDecimal(Utility.pureNumber(n));
            log = Utility.computeCardinality(n0);
        } catch (Exception ex) {

        }

        // Only a cardinality above 3 gets a scale word, and only when computeScale returns one.
        if (log > 3) {
            String scaleWord = Utility.computeScale(log);
            if (scaleWord != null) {
                moreInfo.append(String.format(" | %s", scaleWord));
            }
        }

        if (Utility.isPrime(n)) {
            moreInfo.append(" | PRIME");
        }

        String nInsights = Utility.getNumberInsights(n);
        if (nInsights != null) {
            moreInfo.append(" | Insights:\n");
            moreInfo.append(nInsights);
        }

        showExtras(moreInfo.toString());


    }

    private void showExtras(String str) {
        defaultExtraDisplay.setText(str);
        // Scrolls back to the top so new text is read from its start.
        defaultExtraDisplay.setScrollY(0);
    }

    /**
     * Uses find with an end anchor, so only the last character matters: "3)" and "12" pass, while
     * "", "12+" and "(" fail.
     */
    private boolean canPushOp(String str) {
        // must be preceded by *either a digit or a close paren!*
        Pattern p = Pattern.compile(".*[\\d\\)]$");
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }

    /**
     * The same last-character test, allowing a digit, "." or "("; an empty string fails.
     */
    private boolean canPushDigit(String str) {
        // must be preceded by *either a digit or ".", or "(" only!*
        Pattern p = Pattern.compile(".*[\\d\\.\\((]$");
        Matcher m = p.matcher(str);
        if (m.find())
            return true;
        return false;
    }

    /**
     * A null expression gives zero. Every x becomes * before Utility.evaluateArithmetic runs, so
     * "2x3" is passed as "2*3".
     */
    private BigDecimal evaluate(String expression) {

        BigDecimal num = new BigDecimal(0);

        if (expression != null) {
            num = Utility.evaluateArithmetic(expression.replaceAll("x", "*"));
        }

        return num;
    }

    /**
     * Click handler for the digit buttons: each inserts its digits at the caret and redraws, the
     * 00 button adds two zeros at once, and unknown ids do nothing.
     */
    public void handleDigit(View v) {
        switch (v.getId()) {
            case R.id.btnDigit1:
                editBuffer = insertIntoEditBuffer("1");
                processExpression(editBuffer);
                break;

            case R.id.btnDigit2:
                editBuffer = insertIntoEditBuffer("2");
                processExpression(editBuffer);
                break;
            case R.id.btnDigit3:
                editBuffer = insertIntoEditBuffer("3");
                processExpression(editBuffer);
                break;
            case R.id.btnDigit4:
                editBuffer = insertIntoEditBuffer("4");
                processExpression(editBuffer);
                break;

            case R.id.btnDigit5:
                editBuffer = insertIntoEditBuffer("5");
                processExpression(editBuffer);
                break;
            case R.id.btnDigit6:
                editBuffer = insertIntoEditBuffer("6");
                processExpression(editBuffer);
                break;
            case R.id.btnDigit7:
                editBuffer = insertIntoEditBuffer("7");
                processExpression(editBuffer);
                break;

            case R.id.btnDigit8:
                editBuffer = insertIntoEditBuffer("8");
                processExpression(editBuffer);
                break;
            case R.id.btnDigit9:
                editBuffer = insertIntoEditBuffer("9");
                processExpression(editBuffer);
                break;

            case R.id.btnDigit0:
                editBuffer = insertIntoEditBuffer("0");
                processExpression(editBuffer);
                break;

            case R.id.btnDigit00:
                editBuffer = insertIntoEditBuffer("00");
                processExpression(editBuffer);
                break;

            default:
                break;
        }

    }

    /**
     * Shows str normalized by Utility.normalize, or the default value text when str is empty. The
     * caret stays where it was unless the new text is shorter, in which case it goes to the end: a
     * caret at 6 in text normalized to length 4 ends at 4.
     */
    private void processExpression(String str) {


        int cur = defaultDisplay.getSelectionStart();

        defaultDisplay.setText(str.isEmpty() ? getString(R.string.defaultValue) : Utility.normalize(str));

        int maxEnd = defaultDisplay.getText().length();

        int caretPos = cur <= maxEnd ? cur : maxEnd;

        defaultDisplay.setSelection(caretPos);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the about item is handled here; other items go to the superclass, whose result is
        // returned.
        switch (item.getItemId())
        {
            case R.id.action_about:
                showAbout();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showAbout() {
        // Builds "Version <name> (Build <number>)", a blank line, then the about text.
        String content = String.format("Version %s (Build %s)\n\n%s", Utility.getVersionName(MainActivity.this), Utility.getVersionNumber(MainActivity.this), getString(R.string.about_template));
        Utility.showAlert(getString(R.string.app_name), content, R.mipmap.ic_launcher, MainActivity.this);
    }
}
