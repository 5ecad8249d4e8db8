/*
 * Drives the calculator screen under Robolectric by clicking its buttons and reading the display
 * and extras text views, covering entry rules, evaluation, number insights, the last-answer key,
 * the title clock, the about dialog and currency conversion. start() gives each test a freshly
 * set-up activity, and press() turns space-separated key labels into button clicks through KEYS
 * while recording the display after every click. Conversion tests first start a local
 * ExchangeRateService and store its URL in the rates setting, then call awaitRates() so the reply
 * is handled before asserting; stopRates() shuts that server down after each test.
 */
package com.renrario.businesscalc256;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import exchangerates.ExchangeRateService;

import org.junit.After;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Maps each label usable in press() to its button id; a label missing here makes KEYS.get
     * return null, and unboxing it for findViewById throws NullPointerException.
     */
    private static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        int[] digits = {R.id.btnDigit0, R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
                R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9};
        // Position i in digits holds the button for digit i, so the labels "0" to "9" map in
        // order.
        for (int i = 0; i < digits.length; i++) {
            KEYS.put(String.valueOf(i), digits[i]);
        }
        KEYS.put("00", R.id.btnDigit00);
        KEYS.put(".", R.id.btnDecimal);
        KEYS.put("+", R.id.btnAdd);
        KEYS.put("-", R.id.btnSubtract);
        KEYS.put("x", R.id.btnProduct);
        KEYS.put("/", R.id.btnDivide);
        KEYS.put("(", R.id.btnOpenParen);
        KEYS.put(")", R.id.btnCloseParen);
        KEYS.put("=", R.id.btnEqual);
        KEYS.put("ANS", R.id.btnANS);
        KEYS.put("DEL", R.id.btnDel);
        KEYS.put("CLR", R.id.btnCLR);
        // These labels include the arrow character, so press() strings must spell them exactly the
        // same way.
        KEYS.put("USD→UGX", R.id.btnUSDTUGX);
        KEYS.put("UGX→USD", R.id.btnUGTUSD);
    }

    private MainActivity activity;
    /**
     * Set only by serveRates(), so it stays null in tests that never convert, which is why
     * stopRates() checks it.
     */
    private ExchangeRateService rates;

    @Before
    public void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @After
    public void stopRates() {
        if (rates != null) {
            rates.stop();
        }
    }

    /** Starts the stand-in exchange-rate service with the rates and points the app at it. */
    private void serveRates(Map<String, Double> served) throws Exception {
        // Port 0 lets the system pick a free port, which url() then reports; an empty map makes
        // the server answer an error body with no rates.
        rates = new ExchangeRateService(0, served);
        // Stored in the activity's settings so the conversion keys fetch from this local server.
        Utility.setSetting(Utility.PREFERENCES.PREF_KEY_SETTINGS_RATES_URL, rates.url(), activity);
    }

    /** Lets Ion's reply reach the main looper: until the extras change or an error toasts, 10 s at most. */
    private void awaitRates() throws InterruptedException {
        // Snapshot of the extras text: any change to it, or an error toast, ends the wait.
        String before = extras();
        long end = System.currentTimeMillis() + 10_000;
        do {
            // The reply is posted to the main looper, which Robolectric runs only when idled; the
            // sleep gives the request's own thread time to finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end && extras().equals(before)
                && !ShadowToast.getTextOfLatestToast().startsWith("Error"));
    }

    /** Clicks the keys, separated by spaces, and returns every display the clicks left, joined by "|". */
    private String press(String keys) {
        StringBuilder shown = new StringBuilder();
        // Example: "1 2 DEL" clicks three buttons and returns "1|12|1".
        for (String key : keys.split(" ")) {
            activity.findViewById(KEYS.get(key)).performClick();
            shown.append(shown.length() == 0 ? "" : "|").append(display());
        }
        return shown.toString();
    }

    private String display() {
        return ((TextView) activity.findViewById(R.id.txtDisplay)).getText().toString();
    }

    private String extras() {
        return ((TextView) activity.findViewById(R.id.txtExtras)).getText().toString();
    }

    @Test
    public void startShowsDefaultValueIntroAndClockTitle() {
        assertEquals("0", display());
        assertTrue(extras(), extras().contains("version 1.1"));
        // The title must begin with this prefix, followed by clock text.
        assertTrue(activity.getTitle().toString(), activity.getTitle().toString().startsWith("256 BC /on "));
    }

    @Test
    public void digitsGoInWithLeadingZeroNormalizedAway() {
        // The first "7" replaces the lone leading zero, "00" appends two zeros, and "5" gives
        // "7005".
        assertEquals("0|7|700|7005", press("0 7 00 5"));
    }

    /**
     * Trace: "+" after "x" is ignored, "-" is accepted, the first "." after "-" is ignored, the
     * one after "(" is accepted, and 5x-(.5) evaluates to -2.5.
     */
    @Test
    public void expressionKeysFollowTheirRules() {
        // No operator after an operator but a minus; the point only after a digit, "." or "(".
        assertEquals("5|5x|5x|5x-|5x-|5x-(|5x-(.|5x-(.5|5x-(.5)|-2.5", press("5 x + - . ( . 5 ) ="));
    }

    @Test
    public void delRemovesTheLastCharacterAndClrShowsTheDefault() {
        // DEL on "12" leaves "1", and "=" on a lone number shows it unchanged.
        assertEquals("1|12|1|1", press("1 2 DEL ="));
        assertEquals("0", press("CLR"));
        // CLR also empties the extras line.
        assertEquals("", extras());
    }

    @Test
    public void equalsEvaluatesWithPrecedenceAndSixDecimals() {
        assertEquals("14", last(press("2 + 3 x 4 =")));
        // 2/3 is rounded to six decimals and shown without a leading zero, giving ".666667".
        assertEquals(".666667", last(press("CLR 2 / 3 =")));
    }

    @Test
    public void equalsOnAMalformedExpressionKeepsTheDisplayAndToasts() {
        // Evaluating "1+" fails, so the display keeps "1+" and the invalid_input string is
        // toasted.
        assertEquals("1+", last(press("1 + =")));
        assertEquals(activity.getString(R.string.invalid_input), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resultsShowNumberInsights() {
        press("1 2 3 4 5 6 7 =");
        // "C:" is the digit count: 1234567 has 7 digits, which the scale names Millions.
        assertEquals("C:7 | Millions", extras());
        press("CLR 9 7 =");
        assertEquals("C:2 | PRIME", extras());
        press("CLR 3 . 1 4 1 5 9 =");
        // 3.14159 is matched by the insight listed under 3.1415.
        assertTrue(extras(), extras().contains("| Insights:\n3.1415 : Archimedes' Constant (PI)"));
        press("CLR 2 5 6 =");
        assertTrue(extras(), extras().startsWith("256 is the official country code of Uganda."));
    }

    @Test
    public void ansInsertsTheLastAnswer() {
        // "7 =" stores 7, "+ 1" goes on after that result and "=" gives 8, which ANS re-inserts
        // after CLR.
        assertEquals("8", last(press("7 = + 1 =")));
        assertEquals("8", last(press("CLR ANS")));
    }

    @Test
    public void decimalPointOnLaunchSeedsOneZeroAndGoesInOncePerNumber() {
        // On launch "." shows "0.", a second "." is ignored, another after "5" is ignored because
        // that number has a point, and a new number after "+" may take one.
        assertEquals("0.|0.|0.5|0.5|0.5+|0.5+1|0.5+1.", press(". . 5 . + 1 ."));
    }

    @Test
    public void lastAnswerIsZeroBeforeAnyEvaluation() {
        assertEquals("0", press("ANS"));
        // With no answer yet, the leading "+" must join to a zero answer, never the text "null".
        String shown = press("CLR + 5 =");
        assertFalse(shown, shown.contains("null"));
        assertEquals("5", last(shown));
    }

    @Test
    public void typingAfterClrGoesOnAfterTheZero() {
        assertEquals("0|0.|0.5", press("CLR . 5"));
        // CLR discards the 9, and 0.5+1 gives 1.5.
        assertEquals("1.5", last(press("9 CLR . 5 + 1 =")));
    }

    private static String last(String shown) {
        // With no "|" lastIndexOf gives -1, so the whole string is returned.
        return shown.substring(shown.lastIndexOf('|') + 1);
    }

    @Test
    public void usdToUgxMultipliesByTheLiveRate() throws Exception {
        serveRates(Collections.singletonMap("UGX", 3700.0));
        press("1 0 USD→UGX");
        awaitRates();
        // 10 × 3700 = 37000, which has five digits and so falls in Thousands.
        assertEquals("37000", display());
        assertEquals("C:5 | Thousands", extras());

        // Before any calculation the last answer is zero.
        activity = Robolectric.setupActivity(MainActivity.class);
        // A fresh activity with nothing evaluated converts zero.
        press("USD→UGX");
        awaitRates();
        assertEquals("0", display());
    }

    @Test
    public void ugxToUsdDividesByTheLiveRate() throws Exception {
        serveRates(Collections.singletonMap("UGX", 3700.0));
        press("3 7 0 0 0 UGX→USD");
        awaitRates();
        // 37000 / 3700 = 10.
        assertEquals("10", display());
    }

    @Test
    public void conversionNeedsAnActiveNetwork() throws Exception {
        serveRates(Collections.singletonMap("UGX", 3700.0));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The display stays "10" after the key, and the request count proves nothing was fetched.
        assertEquals("1|10|10", press("1 0 USD→UGX"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, but you need an active connection"));
        assertEquals(0, rates.requests());
    }

    @Test
    public void repliesWithoutUsableRatesToastAndKeepTheDisplay() throws Exception {
        // An empty map makes the server reply without any rates, giving the general error toast.
        serveRates(Collections.emptyMap());
        press("1 0 USD→UGX");
        awaitRates();
        assertEquals("Error getting current rates. Contact Support!", ShadowToast.getTextOfLatestToast());
        // Each server is stopped here because serveRates() replaces rates and stopRates() only
        // reaches the last one.
        rates.stop();

        // Rates without UGX give the UGX-specific toast and leave the display at 10.
        serveRates(Collections.singletonMap("EUR", 0.92));
        press("UGX→USD");
        awaitRates();
        assertEquals("Error getting current UGX rates. Contact Support!", ShadowToast.getTextOfLatestToast());
        assertEquals("10", display());
        rates.stop();

        // A zero rate cannot be divided by: nothing is shown as converted.
        serveRates(Collections.singletonMap("UGX", 0.0));
        press("CLR 3 7 0 0 0 UGX→USD");
        awaitRates();
        assertEquals("Error getting current UGX rates. Contact Support!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clockStopsWhenTheScreenIsDestroyed() {
        // Built through a controller so the lifecycle can be stepped down to destroy.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().destroy();
        // After two seconds of posted work a clock still running would overwrite this title.
        controller.get().setTitle("gone");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("gone", controller.get().getTitle().toString());
    }

    @Test
    public void aboutMenuItemShowsVersionBuildAndAboutText() {
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_about));
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        assertEquals(activity.getString(R.string.app_name), shadowOf(about).getTitle().toString());
        String message = shadowOf(about).getMessage().toString();
        assertTrue(message, message.startsWith("Version 1.1 (Build 2)\n\n"));
        assertTrue(message, message.contains(activity.getString(R.string.about_template)));
    }
}
