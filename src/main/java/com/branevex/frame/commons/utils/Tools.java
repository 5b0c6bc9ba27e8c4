/*
 * Static helpers used across the app: input checks built on regular expressions, width-aware
 * string counting and truncation, digests, a random-wrapped encoding, text styling and app-level
 * actions. Several helpers read the application Context from DataServer.getLFApplication(). The
 * account actions tie into PreferUtils and FXAccountManager. userLogout clears login state and
 * stored shipping and Sina data. exitApplication calls userLogout only when the account is not
 * remembered, then finishes the activities on ActivityStack and kills the process.
 */
package com.branevex.frame.commons.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.branevex.frame.FXAccountManager;
import com.branevex.frame.commons.ActivityStack;
import com.branevex.frame.commons.data.DataServer;
import com.branevex.frame.commons.json.FXJSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.codec.digest.DigestUtils;

public class Tools {

	public final static boolean stringIsWork(String value) {
		// True only for a non-null, non-empty string, so whitespace-only input such as " " still
		// passes.
		return (value != null && !value.equals(""));
	}

    public static boolean matchEmail(String s) {
        boolean b = false;
        Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(s);
        if (m.matches())
            b = true;
        return b;
    }

    public static boolean matchPassword(String s) {
        boolean b = false;
        // Accepts one or more ASCII letters or digits and nothing else, so an empty string or any
        // symbol gives false. No length limit applies here; testLength handles length.
        Pattern p = Pattern.compile("(([\\da-zA-Z]+))");
        Matcher m = p.matcher(s);
        if (m.matches())
            b = true;
        return b;
    }

    public static boolean matchUID(String s) {
        boolean b = false;
        Pattern p = Pattern.compile("([\u4e00-\u9fa5\\da-zA-Z-_]+)");
        Matcher m = p.matcher(s);
        Pattern pattern = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
    	Matcher matcher = pattern.matcher(s);    
        // The input is accepted if it fits either the name pattern or the email-shaped pattern.
        if (m.matches() || matcher.matches())
            b = true;
        return b;
    }
    
    public static boolean testLength(String s, int min, int max)
    {
        // A null string counts as within range.
        boolean b = true;
        if (s != null)
        {
            char[] ch = s.toCharArray();
            int charCount = 0;
            for (int i = 0; i < ch.length; i++) {
                // CJK characters count as two
                if (ch[i] >= 0x4E00 && ch[i] <= 0x9FA5)
                {
                    charCount += 2;
                }
                else
                {
                    charCount++;
                }
            }
            // Both bounds are inclusive. Example: "ab中" counts 1+1+2 = 4, so it fails
            // testLength(s, 1, 3) and passes testLength(s, 4, 10).
            if(charCount > max || charCount < min){
                b = false;
            }
        }
        return b;
    }

    public static boolean matchUID_Phone(String s) {
        boolean b = false;
        // Needs exactly 11 digits with a leading 1, for example 13812345678, with no separators or
        // country prefix.
        Pattern p = Pattern.compile("^1[0-9]{10}$");

        Matcher m = p.matcher(s);
        if (m.matches())
            b = true;
        return b;
    }

    public static String getVersionName()
    {
        String ver = "";
        try
        {
            ver = DataServer.getLFApplication().getPackageManager().getPackageInfo(DataServer.getLFApplication().getPackageName(),0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        
        // Stays "" when the package lookup throws.
        return ver;
    }

    public static String readTelephoneSerialNum()
    {
        TelephonyManager telephonyManager = (TelephonyManager)DataServer.getLFApplication().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
    
    public static boolean objHasProperty(Object obj, String property) {
    	boolean flag = false;
        // Looks only at fields declared by the object's own runtime class, so inherited fields are
        // not found.
        Field[] arrField = obj.getClass().getDeclaredFields();
        for (Field field : arrField) {
            if (property.equals(field.getName())) {
            	flag = true;
                break;
            }
        }
        return flag;
    }
    
    public static boolean jsonObjHasKey(FXJSONObject jsonObj, String property) {
    	boolean flag = false;
    	// Scans the keys in turn and stops at the first exact, case-sensitive match.
    	Iterator<String> firstIt = jsonObj.keys();
    	while( firstIt.hasNext() ) {
    		String key = firstIt.next();
    		if( property.equals(key) ) {
    			flag = true;
    			break;
    		}
    	}
        return flag;
    }

    public static boolean searchInputIsRight(String input) {
        if (input == null || "".equals(input)) {
            return false;
        }
        return true;
    }

    public static String signUnionMD5(String content) throws Exception {
        if (content == null) {
            content = "";
        }

        // md5Hex returns a 32-character lowercase hex digest, and a null input hashes the same as
        // an empty string.
        return DigestUtils.md5Hex(content);
    }

    public static String replaceAllBlack(String re) {
        // Removes whitespace runs and the ideographic space U+3000. Literal "&nbsp;" text is then
        // stripped in a second pass.
        Pattern p = Pattern.compile("\\s+|\t|\n|\r|\u3000");
        Matcher m = p.matcher(re);
        String after = m.replaceAll("");

        return after.replace("&nbsp;", "");
    }

    public static final String randomString(int length) {
        if (length < 1) {
            // A length below 1 yields null rather than an empty string.
            return null;
        }
        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            // Digits occur twice in numbersAndLetters, so each digit is drawn about twice as often
            // as any single letter.
            randBuffer[i] = numbersAndLetters[randGen.nextInt(71)];
        }
        return new String(randBuffer);
    }
   
  public static String subString(String str,int count){
        // Width is tallied in halves: characters above 0xFF count 1 and all others count 0.5.
        double countA = 0;
        int length=0;
        char[] c = str.toCharArray();
        String s = "[^\\x00-\\xff]"; 
        Pattern pattern = Pattern.compile(s);
        for (char ch : c) {
            length++;
            if (pattern.matcher(String.valueOf(ch)).matches()) {
                countA=countA+1;
            } else {
                countA =countA+0.5;
            }
            // Once the tally passes count, the current character is dropped and "..." is appended.
            // Example: "abcdef" with count 2 reaches 2.5 at "e" (length 5), giving "abcd...". A
            // string whose tally never passes count comes back unchanged.
            if(countA>count){
                 str =str.substring(0, length-1)+"...";
                  break;
            }
        }
        return str;  
    }
  public static int count(String str){	 
	  int doubleC = 0;	  
	  String s = "[^\\x00-\\xff]"; 
	  Pattern pattern = Pattern.compile(s);
	  Matcher ma = pattern.matcher(str);       
	  while(ma.find()){  
		  doubleC++;
	  }	
	  // Characters up to 0xFF count half and are rounded up. For example, "ab中" gives 1 wide plus
	  // 2 narrow, 1 + 1 = 2, and "abc" gives 0 + 2 = 2.
	  int singelC = str.length() - doubleC;	  
	  
	  if (singelC % 2 != 0) {	   	  
		    doubleC = doubleC + (singelC + 1) / 2;
	  } else {
		    doubleC = doubleC + singelC / 2;
	 }	   
	 return doubleC; 
  }

  /**
   * Shared with randomString; static fields are set up in order when the class loads, before any
   * of its methods can run.
   */
  private static Random randGen = new Random();
    private static char[] numbersAndLetters = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    
    public static String getEncoderString(String str, int count)
    {
        LogUtils.log(str);
        
        // Each round wraps the current value in five random characters on each side and passes its
        // bytes to Base64Encoder.encodeToString with flag 2, so rounds nest: round two encodes the
        // output of round one. Because of the random padding, equal inputs give different outputs.
        for(int i=0; i<count; i++)
        {
            str = Base64Encoder.encodeToString((randomString(5) + str + randomString(5)).getBytes(), 2);
        }
        
        LogUtils.log(str);
        
        return str;
    }
    
    public static String getEncoderString(String str)
    {
        // Applies two rounds by default.
        return getEncoderString(str, 2);
    }

	public static void setColorForStringId(TextView view, int color, String str, int start,
			int end, int textSize) {

		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// Spans cover start inclusive to end exclusive, and both indexes must lie within str or
		// setSpan throws.
		style.setSpan(new ForegroundColorSpan(color),
				start,
				end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// A textSize of 0 keeps the view's own size; any other value becomes an AbsoluteSizeSpan,
		// which reads the number as pixels.
		if (textSize != 0)
			style.setSpan(new AbsoluteSizeSpan(textSize),
					start,
					end,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);



		view.setText(style);
	}
	
	
	public static void userLogout()
	{
		// Clears the login flag, the stored account fields and the remember choice. It then resets
		// the shipping id, address and Sina token, so the next account does not see the previous
		// values.
		FXAccountManager.setLogin(FXAccountManager.VALUE_LOGOFF);
		FXAccountManager.saveAccountInfo("", "", "");
		FXAccountManager.setRemember(FXAccountManager.VALUE_NOT_REMEMBER);
		
		PreferUtils.setshippingInfoId(0);
    	PreferUtils.setReceiveAddr("");
		
		PreferUtils.saveSinaAccessToken("", "");
		
		NotificationManager mNManager = (NotificationManager)DataServer.getLFApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		
		// Cancels only the notification posted with id 0.
		mNManager.cancel(0);

	}
	
	public static void exitApplication()
	{
		// A remembered account keeps its login and shipping data for the next launch, while the
		// Sina token is cleared either way.
		if( !FXAccountManager.checkRemember() )
		{
			userLogout();
		}
		
		PreferUtils.saveSinaAccessToken("", "");
		
		ActivityStack as = ActivityStack.getInstance();
		
		// Activities are finished first because killProcess ends the process at once and nothing
		// after it runs.
		as.popAllActivity();
		
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void install(File apkFile, Context context) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets a non-Activity context, such as the application, start the installer
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
