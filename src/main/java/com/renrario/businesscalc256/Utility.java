/*
 * Static helpers for a calculator app in three groups: BigDecimal work (evaluating arithmetic
 * text, counting digits, detecting fractions, testing primality, matching well-known constants,
 * rounding to a whole number), text formatting (dates, money, scale words), and Android glue
 * (network check, Ion HTTP GET with callbacks, toasts, alert dialogs, default SharedPreferences,
 * external-storage directories, file reading, package version). The methods hold no mutable state
 * and can be called in any order; they share only the constants CURRENCY and MAX_PRECISION.
 * Several number helpers format through DecimalFormat("#") and parse the resulting digit string
 * back into a BigInteger, so their results depend on that formatting and its rounding.
 */
package com.renrario.businesscalc256;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

class Utility {
    /**
     * Literal prefix that formatMoney puts in front of the amount through its pattern.
     */
    private static final String CURRENCY = "UGX";

    /**
     * Largest number of fraction digits the DecimalFormat("#") formatters in computeCardinality,
     * isPrime and getNumberInsights keep; longer fractions are rounded at this digit, so 0.1234567
     * is seen as 0.123457.
     */
    public static final int MAX_PRECISION = 6;
    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the lookup yields null and the result is false. Reading this state needs the
     * ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Scientific notation is rewritten for display, so "1.5E10" becomes "1.5x10^10". Otherwise
     * leading zeros before a digit are stripped: "007" gives "7", "000" gives "0", and "0.5" keeps
     * its zero.
     */
    public static String normalize(String crudeFeed) {
        // Any capital E is replaced, so "2E-5" becomes "2x10^-5", and such input skips the zero
        // stripping below.
        if(crudeFeed.contains("E")){
            return crudeFeed.replace("E",String.format("%s10^","x"));
        }else{
            String normalized;

            //handle number starting with zero
            if (crudeFeed.matches("^[0]?\\.")) {
                normalized = crudeFeed.replaceFirst("^[0]?\\.", "0.");
            } else {
                // Only zeros followed by another digit are removed; the last zero of a run
                // survives because the lookahead needs a digit after it.
                normalized = crudeFeed.replaceFirst("^[0]+(?=\\d)", "");
            }

            //handle empty string
            if(normalized.isEmpty()){
                normalized = "0";
            }

            return normalized;
        }
    }

    /**A simple arithmetic expression evaluator.
     */
    public static BigDecimal evaluateArithmetic(final String expression){
        // Recursive-descent parser held in an anonymous object so pos and ch are shared by the
        // nested methods: pos is the index of ch, the current character, and ch is -1 past the
        // end. Lower-precedence operators are handled higher up the call chain, so "2+3*4" reaches
        // parseTerm for 3*4 = 12 before the addition gives 14.
        return new Object(){
            int pos = -1, ch;
            // Stores -1 at end of input so comparisons against any real character fail.
            void nextChar(){ch = (++pos<expression.length())?expression.charAt(pos):-1;}
            // Skips spaces before testing, then consumes the character only on a match; every
            // operator and parenthesis check goes through here, which is what allows spaces
            // between tokens.
            boolean eat(int charToEat){
                while(ch==' ') nextChar();
                if(ch==charToEat){nextChar();return true;}
                return false;
            }
            // Primes ch with the first character, then requires the whole input to be consumed; a
            // leftover token, as in "2 3", throws naming that character.
            BigDecimal parse(){nextChar(); BigDecimal x = parseExpression(); if(pos<expression.length()) throw new RuntimeException("Unexpected: "+(char)ch); return x;}
            //Grammar:
            //Expression= Term | Expression `+` Term | Expression `-` Term
            //Term= Factor | Term `*` Factor | Term `/` Factor
            //Factor= `+` Factor | `-` Factor | `(` Expression `)`| Number| functionName Factor

            BigDecimal parseExpression(){
                // Left-associative loop: "8-3-2" is (8-3)-2 = 3 because each new Term is folded
                // into x before the next operator is read.
                BigDecimal x = parseTerm();
                for(;;){
                    if(eat('+')) x = x.add(parseTerm()); //addition
                    else if(eat('-')) x = x.subtract(parseTerm()); //subtraction
                    else return x;
                }
            }


            // Same loop one level down, so * and / bind tighter than + and -.
            BigDecimal parseTerm(){
                BigDecimal x = parseFactor();
                for(;;){
                    // Division uses MathContext.DECIMAL128 (34 significant digits) because an
                    // exact BigDecimal divide throws for non-terminating results such as 1/3; the
                    // other three operations stay exact.
                    if(eat('*')) x = x.multiply(parseFactor()); //multiplication
                    else if(eat('/')) x = x.divide(parseFactor(),MathContext.DECIMAL128); //division
                    else return x;
                }
            }

            BigDecimal parseFactor() {
                // Unary signs recurse into another Factor, so "-2*3" negates only the 2 and "--4"
                // gives 4.
                if (eat('+')){
                    return parseFactor(); // unary plus
                }
                else if (eat('-')){
                    return new BigDecimal(0).subtract(parseFactor()); // unary minus
                }
                BigDecimal x;
                // Taken after the sign checks, whose eat calls already skipped spaces, so startPos
                // is the first character of a number or name.
                int startPos = this.pos;

                if (eat('(')) { // parentheses
                    x = parseExpression();
                    // The result of eat(')') is ignored, so "(2+3" also evaluates to 5.
                    eat(')');
                }

                else if ((ch >= '0' && ch <= '9') || ch == '.') { // numbers
                    // Digits and dots are gathered without checking their layout; the BigDecimal
                    // constructor then rejects text such as "1.2.3" with a NumberFormatException.
                    while ((ch >= '0' && ch <= '9') || ch == '.'){
                        nextChar();
                    }
                    x = new BigDecimal((expression.substring(startPos, this.pos)));
                }

                else if (ch >= 'a' && ch <= 'z') { // function names are skipped
                    while (ch >= 'a' && ch <= 'z') nextChar();
                    String func = expression.substring(startPos, this.pos);
                    // The letters are consumed and the value of the following Factor is returned
                    // as is, so a name in front of "(9)" still yields 9.
                    x = parseFactor();
                }

                else {
                    // Reached for an empty expression or a dangling operator such as "2+", where
                    // ch is -1 and no Factor can start.
                    throw new RuntimeException("Unexpected: "+(char)ch);
                }
                return x;
            }
        }.parse();
    }

    /**
     * Abbreviated month, padded day, then hour 0-23 without padding, minutes and seconds; no year.
     * Uses the default locale and time zone.
     */
    public static String millisecToHumaneDateTime(long millisec){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd, H:mm:ss");
        return sdf.format(millisec);
    }

    /**
     * @param bigDecimal
     * @return number of digits in the integral and non-zero fractional parts of the given decimal
     */
    public static int computeCardinality(BigDecimal bigDecimal) {
        // The "#" pattern has no grouping, so the integral part formats as a bare digit string
        // whose length is its digit count.
        NumberFormat formatter  = new DecimalFormat("#");
        formatter.setMaximumFractionDigits(MAX_PRECISION);

        // The sign is dropped first, so -123.45 counts the same as 123.45.
        bigDecimal = bigDecimal.abs();
        BigInteger integral = bigDecimal.toBigInteger();
        int cardinality;

        // A zero integral part adds no digits, so 0.45 counts only its fraction.
        if(integral.compareTo(new BigInteger("0")) > 0) {
            cardinality =  formatter.format(integral).length();
        }else{
            cardinality = 0;
        }

        // Trace 123.45: integral 123 gives 3 digits; the fraction 0.45 formats with a point, and
        // the text after it, "45", adds 2, for 5.
        BigDecimal fraction = bigDecimal.subtract(new BigDecimal(integral));
        if(fraction.abs().compareTo(new BigDecimal(0)) >=0 ){
            String humanFormat  = formatter.format(fraction);
            if(humanFormat.contains(".")) {
                String[] parts = humanFormat.split("\\.");
                try {
                    // Fraction digits count only when they are not all zero after rounding to
                    // MAX_PRECISION places; if they cannot be parsed as an integer they are
                    // counted anyway.
                    if(!new BigInteger(parts[1]).equals(new BigInteger("0"))) {
                        cardinality = cardinality + parts[1].length();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    cardinality = cardinality + parts[1].length();
                }
            }
        }

        // Zero has no counted digits and still reports 1.
        return cardinality != 0? cardinality : 1;
    }

    /**
     * @param  num  number
     * @return      true if the given number has a fractional part; otherwise false
     */
    public static boolean hasFractionalPart(BigDecimal num) {
        // compareTo ignores scale, so 3.000 gives a zero fraction and false while 2.50 gives 0.50
        // and true.
        num = num.abs();
        BigInteger integral = num.toBigInteger();
        BigDecimal fraction = num.subtract(new BigDecimal(integral));
        if(fraction.abs().compareTo(new BigDecimal(0)) > 0 ){
            return true;
        }else{
            return false;
        }
    }

    /**
     * @param bigDecimal number
     * @return true if integer is prime; otherwise false
     */
    public static boolean isPrime(BigDecimal bigDecimal) {
        // Fractions are never prime. Whole numbers go through the sign-free "#" format to get a
        // plain digit string, so -7 is tested as 7.
        if(hasFractionalPart(bigDecimal)){
            return false;
        }else {
            NumberFormat formatter = new DecimalFormat("#");
            formatter.setMaximumFractionDigits(MAX_PRECISION);
            // isProbablePrime(100) answers wrongly with probability at most 2^-100.
            return new BigInteger(formatter.format(bigDecimal.abs())).isProbablePrime(100);
        }
    }

    /**
     * @param bigDecimal
     * @return return a special note about a special number!
     */
    public static String getNumberInsights(BigDecimal bigDecimal) {
        NumberFormat formatter  = new DecimalFormat("#");
        formatter.setMaximumFractionDigits(MAX_PRECISION);

        // Keys are regexes anchored only at the start, so any number whose formatted text begins
        // with the key matches; 2990000 hits the speed-of-light key just as 299792458 does. Only
        // "^-1$" is anchored at both ends.
        HashMap<String,String> insights = new HashMap<>();

        insights.put( "^3.1415\\d*" , "Archimedes' Constant (PI): \n" +
                "-> the ratio of the circumference of a circle to the diameter\n" +
                "-> the key constant in any equation that involves circular or harmonic motion\n" +
                "-> one of the most essential relationships in mathematics\n" +
                "-> now defined as 3.1415926535... (src:math.com)");
        insights.put( "^2.7182\\d*" , "Euler's Number (e): \n" +
                "-> the exponential growth constant\n" +
                "-> the base for natural logarithms\n" +
                "-> used to determine compound interest in finance, which is extremely vital" +
                "in understanding the time value of money \u2014 the backbone of finance\n" +
                "-> crucial when describing any decaying relationship - think Carbon 14 dating.");
        insights.put( "^1.618\\d*" , "The Golden Ratio: \n" +
                "-> often encountered when taking the ratios of distances in geometric figures\n" +
                "-> often used in financial technical analysis to attempt to determine when " +
                "a market will continue its path or reverse\n" +
                "-> also observed very frequently in nature, especially in the way that " +
                "some naturally occurring spirals expand outward.");
        insights.put( "^1.6180\\d*" , "The Golden Ratio: \n" +
                "-> often encountered when taking the ratios of distances in geometric figures\n" +
                "-> often used in financial technical analysis to attempt to determine when " +
                "a market will continue its path or reverse\n" +
                "-> also observed very frequently in nature, especially in the way that " +
                "some naturally occurring spirals expand outward.");
        insights.put( "^6.626\\d*" , "Planck's Constant: \n" +
                "-> named after Max Planck, one of the fathers of quantum theory\n" +
                "-> has value 6.626068 x 10^-34 m^2 kg/s\n" +
                "-> reflects the size and energy quanta in quantum mechanics\n" +
                "-> Werner Heisenberg used it to help determine the Uncertainty Principle\n" +
                "-> can be used to determine stability and sustainability of a financial instrument.");
        insights.put( "^6.022\\d*" , "Avogadro's Constant (AC): \n" +
                "-> named after Amedeo Avogadro, Italian physicist that postulated that " +
                "equal volumes of gas contain equal number of molecules when at the " +
                "same temperature and pressure (Avogadro's Law)\n" +
                "-> has value 6.0221515 x 10^23\n" +
                "-> For elements, the relative atomic mass expressed in grams contains " +
                "the Avogadro Constant of atoms or rather," +
                "if you measure an element in grams, such that the weight is its atomic mass," +
                " then the number of atoms contained will be AC.");
        insights.put( "^6.023\\d*" , "Avogadro's Constant (AC): \n" +
                "-> named after Amedeo Avogadro, Italian physicist that postulated that " +
                "equal volumes of gas contain equal number of molecules when at the " +
                "same temperature and pressure (Avogadro's Law)\n" +
                "-> has value 6.0221515 x 10^23\n" +
                "-> For elements, the relative atomic mass expressed in grams contains " +
                "the Avogadro Constant of atoms or rather," +
                "if you measure an element in grams, such that the weight is its atomic mass," +
                " then the number of atoms contained will be AC.");
        insights.put( "^186\\d*" , "Speed of Light (C): \n" +
                "-> First measured by Danish astronomer Ole Roemer, by timing" +
                " the eclipses of Jupiter's moon Io\n" +
                "-> has value 186,282 miles per second or 299,792,458 meters per second.\n" +
                "-> A meter is defined from this constant.\n" +
                "-> Is the key constant in Einstein's formula (E=mc^2) relating mass to energy.");
        insights.put( "^299\\d*" , "Speed of Light (C): \n" +
                "-> First measured by Danish astronomer Ole Roemer, by timing" +
                " the eclipses of Jupiter's moon Io\n" +
                "-> has value 186,282 miles per second or 299,792,458 meters per second.\n" +
                "-> A meter is defined from this constant.\n" +
                "-> Is the key constant in Einstein's formula (E=mc^2) relating mass to energy.");
        insights.put( "^6.67\\d*" , "Gravitational Constant (G): \n" +
                "-> First appeared in Newton's law of Gravitation as the constant G.\n" +
                "-> has value 6.67300 x 10^-11 m^3 kg^-1 s^-2.\n" +
                "-> also features in Albert Einstein's theory of general relativity\n" +
                "-> Helps determine the force between two masses\n" +
                "-> Making sure that a bridge can work against both the weight of the cars pushing " +
                "down on it as well as the impact of the gravitational constant's pull " +
                "down is one of the, understandably, more essential aspects of bridge construction.");
        insights.put( "^1.38\\d*" , "Boltzmann's Constant: \n" +
                "-> Named after Ludwig Eduad Boltzmann, Austrian physicist that carried out" +
                " important work on the kinetic theory of gases and established the " +
                "principle of equipartition of energy\n" +
                "-> 1.380650 x 10^23 joule per kelvin\n" +
                "-> it is the proportionality factor that relates the average relative kinetic " +
                "energy of a gas to its thermodynamic temperature\n" +
                "-> occurs in the definition of the kelvin and the gas constant, in Planck's " +
                "law of black-body radiation and Boltzmann entropy formula.");
        insights.put( "^-1$" , "Imaginary Unit (i): \n" +
                "-> Although Greek mathematician and engineer Hero of Alexandria is noted as " +
                "the first to have conceived these numbers, Rafael Bombelli first set down " +
                "the rules for multiplication of complex numbers in 1572. " +
                "The concept had appeared in print earlier, for instance in work by Gerolamo Cardano.\n" +
                "-> square root of -1 or that i x i = -1\n" +
                "-> At some point in the history of math, i had to be defined, because " +
                "progress stalled whenever there was need to find the square root of " +
                "negative numbers.\n" +
                "-> Solutions of some polynomials have both real solutions that we could " +
                "use in real life as well as solutions that involved the square root of " +
                "a negative number, which can be discarded.\n" +
                "-> In 1843, William Rowan Hamilton imagined a world in which there were " +
                "many distinct \u201cimaginary units,\u201d and in doing so discovered the quaternions. " +
                "The quaternions are structured like the complex numbers, but with " +
                "additional square roots of \u20131, which Hamilton called j and k.");

        // HashMap iteration order is unspecified, so when two keys match, as "^1.618" and
        // "^1.6180" both do for 1.61803, which one returns first is not fixed; those two hold the
        // same text.
        for (String key : insights.keySet()){
            // A dot in a key is the decimal point, not any character.
            Pattern p = Pattern.compile(key.replace(".", "\\."));
            // The value is rounded to six places first, so 3.14159265 becomes "3.141593" and still
            // starts with 3.1415. The absolute check lets -3.14159 match pi; the signed check
            // below is what lets "^-1$" match, since the abs text "1" has no minus.
            if(p.matcher(formatter.format(bigDecimal.abs())).find()){
                // The label is the number read out of the unescaped key, so the pi key gives
                // "3.1415 : Archimedes' ...".
                return String.format("%s : %s",extractFirstNumber(key),insights.get(key));
            }

            if(p.matcher(formatter.format(bigDecimal)).find()){
                return String.format("%s : %s",extractFirstNumber(key),insights.get(key));
            }
        }

        // No key matched; callers get null rather than an empty note.
        return null;
    }

    /**
     *
     * @param regex
     * @return extract first number found in the regular expression
     */
    private static String extractFirstNumber(String regex) {
        // Optional minus, digits, then an optional dot with digits: "^-1$" gives "-1",
        // "^3.1415\d*" gives "3.1415", and "^186\d*" gives "186", since the d after the backslash
        // is a letter.
        Pattern p = Pattern.compile("((-)?\\d+(\\.\\d+)?)");
        Matcher matcher = p.matcher(regex);
        if(matcher.find()) {
            return matcher.group(1);
        }else{
            // A key without any digit is returned whole.
            return regex;
        }
    }

    /**
     * @param bigDecimal
     * @return BigInteger representing a number given
     */
    public static BigInteger pureNumber(BigDecimal bigDecimal) {
        NumberFormat formatter  = new DecimalFormat("#");
        // With zero fraction digits DecimalFormat rounds half-even before parsing: 2.5 gives 2,
        // 3.5 gives 4, and -7.6 gives 8 because the sign was removed.
        formatter.setMaximumFractionDigits(0);

        String longNum;

        // If the formatted text cannot be parsed as a BigInteger it is kept as text for the checks
        // below.
        try {
            longNum = String.valueOf(new BigInteger(formatter.format(bigDecimal.abs())));
        }catch(Exception e){
            longNum = formatter.format(bigDecimal.abs());
        }

        // Text with a decimal point keeps only the whole part before it, whatever digits follow.
        if(longNum.contains(".")) {
            String[] whole = longNum.split("\\.");
            try {
                if (Integer.parseInt(whole[1]) == 0) {
                    return new BigInteger(whole[0]);
                } else {
                    return new BigInteger(whole[0]);
                }
            }catch (Exception e){
                e.printStackTrace();
                return new BigInteger(longNum);
            }
        }else{
            return new BigInteger(longNum);
        }
    }

    /**
     * Asynchronous GET through Ion: the method returns at once and parametricCallback.call
     * receives the parsed object later. A body that is not a JSON object, or no body at all,
     * arrives as null, so callers must handle null.
     */
    public static void getHTTP(Context context,String url,final ParametricCallbackJSONObject parametricCallback){
        Log.d(MainActivity.Tag,String.format("HTTP GET, FETCH URI: %s",url));
        Ion.with(context).load(HTTP_METHODS.GET,url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        JSONObject info;
                        try{
                            info = new JSONObject(s);
                        }catch(Exception f){
                            f.printStackTrace();
                            info = null;
                        }
                        parametricCallback.call(info);
                    }
                });
    }

    /**
     * Same request, but the body string goes to the callback unparsed and without looking at the
     * error argument.
     */
    public static void getHTTP(Context context,String url,final ParametricCallback parametricCallback){
        Log.d(MainActivity.Tag,String.format("HTTP GET, FETCH URI: %s",url));
        Ion.with(context).load(HTTP_METHODS.GET,url)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String s) {
                        parametricCallback.call(s);
                    }
                });
    }

    /**
     * Defaults to Toast.LENGTH_SHORT.
     */
    public static void showToast(String text,Context context){
        showToast(text,context,Toast.LENGTH_SHORT);
    }
    public static void showToast(String text,Context context,int duration){
        Toast.makeText(context, text, duration).show();
    }
    /**
     * Abbreviated month, padded day, four-digit year and 24-hour time, in the default locale and
     * time zone.
     */
    public static String humaneDate(Date date) {
        return new SimpleDateFormat("MMM dd, yyyy HH:mm").format(date);
    }

    /**
     * Splits end minus start into whole units from largest to smallest; the LinkedHashMap keeps
     * that order for callers.
     */
    public static Map<TimeUnit,Long> computeTimeSpanMap(Date startTime,Date endTime) {
        final Map<TimeUnit, Long> result = new LinkedHashMap<TimeUnit, Long>();
        long millies = endTime.getTime() - startTime.getTime();
        List<TimeUnit> units = new ArrayList<TimeUnit>(EnumSet.allOf(TimeUnit.class));
        // Reversing the enum order puts DAYS first and NANOSECONDS last, so each unit takes what
        // it can before its share is subtracted.
        Collections.reverse(units);
        for (TimeUnit unit : units) {
            // Trace 90061001 ms: 1 day, 1 hour, 1 minute, 1 second and 1 millisecond, leaving 0
            // for micro- and nanoseconds, which are always 0 since the span is whole milliseconds.
            // If end precedes start the counts are negative, as convert truncates toward zero.
            long converted = unit.convert(millies,TimeUnit.MILLISECONDS);
            long diff = unit.toMillis(converted);
            millies = millies - diff;
            result.put(unit,converted);
        }

        return result;

    }

    /**
     * Falls back to 1 when the package lookup fails.
     */
    public static int getVersionNumber(Context context){
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo != null? pInfo.versionCode : 1;
    }

    /**
     * Falls back to "DEFAULT" when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo != null? pInfo.versionName : "DEFAULT";
    }

    /**
     * These overloads default the icon to the launcher icon and the callbacks to null; with all
     * three callbacks null the dialog gets no button.
     */
    public static void showAlert(String title, String message,Context context) {
        showAlert(title, message, R.mipmap.ic_launcher,context);
    }

    public static void showAlert(String title, String message, int icon,Context context) {
        showAlert(title, message, icon,context,null,null,null);
    }

    public static void showAlert(String title, String message, Context context,Runnable onYes,Runnable onNo,Runnable onCancel) {
        showAlert(title, message, R.mipmap.ic_launcher,context,onYes,onNo,onCancel);
    }

    public static void showAlert(String title, String message, int icon,Context context,Runnable onYes,Runnable onNo,Runnable onCancel) {
        showAlertFactory(title, message, icon,context,onYes,onNo,onCancel);
    }

    /**
     * Each non-null callback adds one button whose click runs it. The positive label is "OK" when
     * there is no onNo callback and "YES" otherwise.
     */
    public static void showAlertFactory(String title, String message, int icon, Context context, final Runnable onYes, final Runnable onNo, final Runnable onCancel) {
        try {
            AlertDialog.Builder alertBuilder;
            alertBuilder = new AlertDialog.Builder(context);
            alertBuilder.setIcon(icon);
            alertBuilder.setTitle(title);
            alertBuilder.setMessage(message);
            if(onYes != null){
                alertBuilder.setPositiveButton(onNo == null? "OK" : "YES",new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        onYes.run();
                    }
                });
            }
            if(onNo != null) {
                alertBuilder.setNegativeButton("NO", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        onNo.run();
                    }
                });
            }

            // NO and CANCEL share the builder's single negative button, so when both callbacks are
            // given the later CANCEL replaces NO.
            if(onCancel != null) {
                alertBuilder.setNegativeButton("CANCEL", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        onCancel.run();
                    }
                });
            }

            AlertDialog alert = alertBuilder.create();
            alert.show();
        } catch (Exception e) {
            Log.e(MainActivity.class.getSimpleName(), "Alert Error : " + e.getMessage());
        }
    }

    public static String formatMoney(double money){
        // The letters of CURRENCY are literal prefix text in the pattern; "#,###" groups by three
        // and keeps no fraction digits, so 1234567.6 becomes "UGX 1,234,568" under half-even
        // rounding. Separators follow the default locale.
        DecimalFormat formatter = new DecimalFormat(String.format("%s #,###",CURRENCY));
        return formatter.format(money);
    }

    public static String formatPlainMoney(int money){
        // Same grouping with a leading space instead of the currency: 1500 gives " 1,500".
        DecimalFormat formatter = new DecimalFormat(" #,###");
        return formatter.format(money);
    }

    /**
     * Returns the absolute path of the directory under external storage, or under fallbackContext
     * when no external root is reported; a null name or a failed mkdirs gives null, and an already
     * existing path counts as success.
     */
    public static String createSDCardDir(String dirName, File fallbackContext) {
        Log.d(MainActivity.Tag, "Creating Dir on sdcard...");
        if(dirName == null){
            Log.e(MainActivity.Tag, "No Directory Name Specified!");
            return null;
        }
        File file = Environment.getExternalStorageDirectory();
        if (file != null) {
            File createdFile = new File(file, dirName);
            boolean createFlag;
            if (!createdFile.exists()) {
                createFlag = createdFile.mkdirs();
                Log.d(MainActivity.Tag, "Created Dir on sdcard...");
            }else{
                Log.d(MainActivity.Tag,"Dir exists on sdcard...");
                createFlag = true;
            }
            if (!createFlag) {
                Log.e(MainActivity.Tag, "Failed to create on sdcard...");
                return null;
            }else{
                return createdFile.getAbsolutePath();
            }
        } else {
            File createdFile = new File(fallbackContext, dirName);
            boolean createFlag;
            if (!createdFile.exists()) {
                createFlag = createdFile.mkdirs();
                Log.d(MainActivity.Tag, "Created Dir on sdcard...");
            }else{
                Log.d(MainActivity.Tag,"Dir exists on sdcard...");
                createFlag = true;
            }

            if (!createFlag) {
                Log.e(MainActivity.Tag, "Failed to create on sdcard...");
                return null;
            }else{
                return createdFile.getAbsolutePath();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or read; otherwise the text as joined by
     * convertStreamToString.
     */
    public static String readFileToString(String filePath){
        File fl = new File(filePath);
        FileInputStream fin;
        try {
            fin = new FileInputStream(fl);
        }catch (FileNotFoundException e){
            e.printStackTrace();
            return null;
        }
        String ret;
        try {
            ret = convertStreamToString(fin);
            fin.close();
        } catch (IOException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * Lines are rejoined with "\n" and no trailing newline, so "a\r\nb\n" becomes "a\nb" and an
     * empty stream gives an empty string. Bytes decode with the platform default charset, and
     * closing the reader also closes the given stream.
     */
    public static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        Boolean firstLine = true;
        while ((line = reader.readLine()) != null) {
            if(firstLine){
                sb.append(line);
                firstLine = false;
            } else {
                sb.append("\n").append(line);
            }
        }
        reader.close();
        return sb.toString();
    }

    public static long dateDiffMin(Date d1, Date d2) {
        long diff = d1.getTime() - d2.getTime();

        // toMinutes truncates, so 90 seconds gives 1; abs makes the argument order irrelevant.
        long diffMins = TimeUnit.MILLISECONDS.toMinutes(diff);
        return Math.abs(diffMins);
    }

    public static String millisecToHumaneDate(long millis){
        SimpleDateFormat sdf = new SimpleDateFormat("MMM dd,yyyy");
        return sdf.format(millis); //Something like 'Nov 26,1977'
    }

    /**
     * commit writes synchronously before returning. Values are stored only as strings, so a key
     * written here must be read with the String getSetting; getBoolean on a String value throws
     * ClassCastException.
     */
    public static void setSetting(String key,String value,Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key,value);
        editor.commit();
    }

    public static boolean getSetting(String key,boolean defValue,Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(key,defValue);
    }

    public static String getSetting(String key,String defValue,Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getString(key,defValue);
    }

    public static boolean hasSetting(String key,Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.contains(key);
    }

    /**
     * Up to 3 digits gives Hundreds, and each further three digits moves to the next scale word:
     * 7 gives Millions, and 28 or more gives "BIG MONEY". Zero and negative counts also give
     * Hundreds.
     */
    public static String computeScale(int digitCount) {
        String scaleWord = null;
        if(digitCount < 4){
            scaleWord = "Hundreds";
        }
        else if(digitCount < 7){
            scaleWord = "Thousands";
        }
        else if(digitCount < 10){
            scaleWord = "Millions";
        }
        else if(digitCount < 13){
            scaleWord = "Billions";
        }
        else if(digitCount < 16){
            scaleWord = "Trillions";
        }
        else if(digitCount < 19){
            scaleWord = "Quadrillions";
        }
        else if(digitCount < 22){
            scaleWord = "Quintillions";
        }
        else if(digitCount < 25){
            scaleWord = "Sextillions";
        }
        else if(digitCount < 28){
            scaleWord = "Septillions";
        }
        else if(digitCount >= 28){
            scaleWord = "BIG MONEY";
        }

        return scaleWord;
    }

    /**
     * Method names passed to Ion's load; only GET is used in this class.
     */
    public static class HTTP_METHODS {
        public static final String GET = "GET";
        public static final String POST = "POST";
    }

    /**
     * Preference keys whose values equal their constant names. Being compile-time constants, they
     * are read as PREFERENCES.X without an instance, even though this is an inner class.
     */
    public class PREFERENCES {
        public static final String PREF_KEY_SETTINGS_USE_CACHE = "PREF_KEY_SETTINGS_USE_CACHE";
        public static final String PREF_KEY_SETTINGS_AC_NAME = "PREF_KEY_SETTINGS_AC_NAME";
        public static final String PREF_KEY_SETTINGS_AC_PHONE = "PREF_KEY_SETTINGS_AC_PHONE";
        public static final String PREF_KEY_SETTINGS_AC_BALANCE_MIN = "PREF_KEY_SETTINGS_AC_BALANCE_MIN";
        public static final String PREF_KEY_SETTINGS_AC_BALANCE_MAX = "PREF_KEY_SETTINGS_AC_BALANCE_MAX";
        public static final String PREF_KEY_SETTINGS_RATES_URL = "PREF_KEY_SETTINGS_RATES_URL";
    }

}
