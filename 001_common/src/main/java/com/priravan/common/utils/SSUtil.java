/*
 * Static string helpers for padding or cutting text to a width, joining and splitting, taking text
 * around a separator, search-and-replace, two-decimal rounding, and measuring or chunking mixed
 * Chinese and English text. For the width helpers, a wide character counts as 2 and a single-byte
 * one as 1. splitStrBylength and cutString measure in the platform's default charset, while
 * getStringByteLength always uses GBK, so their widths can differ for the same text.
 */
package com.priravan.common.utils;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SSUtil {
    //PAD
    public static String padStringWidth(String s,int width) {
        StringBuffer stringbuffer = null;
        if(s!=null)
        {
           stringbuffer = new StringBuffer(s);
           // setLength cuts a longer string to width and fills a shorter one with '\0', which the
           // loop then turns into spaces; "ab" with width 4 gives "ab  " and "abcdef" gives
           // "abcd". A negative width throws.
           stringbuffer.setLength(width);
           int len = s.length();
           for(int index = len; index < width; index++)
              stringbuffer.setCharAt(index, ' ');
        }
        else
        {
            // A null string gives width spaces.
            stringbuffer = new StringBuffer(width);
            stringbuffer.setLength(width);
            for(int k=0;k<width;k++)
               stringbuffer.setCharAt(k, ' ');
         }
        return stringbuffer.toString();
    }

    public static String padStringWidth(int value,int width) {
        return padStringWidth(String.valueOf(value),width);
    }

    public static String padStringWidth(float value,int width) {
        return padStringWidth(String.valueOf(value),width);
    }

    public static String padStringWidth(long value,int width) {
        return padStringWidth(String.valueOf(value),width);
    }

    public static String padStringWidth(double value,int width) {
        return padStringWidth(String.valueOf(value),width);
    }

    public static String suffixPadStringWidth(String sPStr, int iPLen, char cPPadChar) {
        if (iPLen < 0)
            throw new IllegalArgumentException("illeagal arg of iPLen,it must more than 0");

        // isEmpty treats whitespace-only text as empty, so "  " is dropped and only pad characters
        // come back; "abc", 5, '0' gives "abc00", and longer text keeps its first iPLen
        // characters.
        int iFactLen = isEmpty(sPStr) ? 0 : sPStr.length();
        if (iFactLen > iPLen) {
            return sPStr.substring(0, iPLen);
        } else {
            StringBuffer oBuf = new StringBuffer(isEmpty(sPStr) ? "" : sPStr);
            int iFillCount = iPLen - iFactLen;
            for (int i = 0; i < iFillCount; i++) {
                oBuf.append(cPPadChar);
            }
            return oBuf.toString();
        }
    }

    public static String prefixPadStringWidth(String sPStr, int iPLen, char cPPadChar) {
        if (iPLen < 0)
            throw new IllegalArgumentException("illeagal arg of iPLen,it must more than 0");

        int iFactLen = isEmpty(sPStr) ? 0 : sPStr.length();
        if (iFactLen > iPLen) {
            // Longer text keeps its last iPLen characters, so "12345" with 3 gives "345", while
            // "7", 3, '0' gives "007".
            return sPStr.substring(iFactLen - iPLen);
        } else {
            StringBuffer oBuf = new StringBuffer();
            int iFillCount = iPLen - iFactLen;
            oBuf.setLength(iFillCount);
            for (int i = 0; i < iFillCount; i++) {
                oBuf.setCharAt(i, cPPadChar);
            }
            oBuf.append(isEmpty(sPStr) ? "" : sPStr);
            return oBuf.toString();
        }
    }

    public static final boolean isEmpty(String s) {
        // Whitespace-only text counts as empty.
        if (s == null || s.trim().length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static String contactList(List sList, String separate) {
        String s = "";
        if (sList != null) {
            for (int i = 0; i < sList.size(); i++) {
                if (i != 0) s += separate;
                // A separator goes only between elements, a null element appears as "null", and a
                // null list gives "".
                s += String.valueOf(sList.get(i));
            }
            return s;
        } else
            return s;
    }
    public static String contactList(String[] sList, String separate) {
          String s = "";
          if (sList != null) {
              for (int i = 0; i < sList.length; i++) {
                  if (i != 0) s += separate;
                  s += String.valueOf(sList[i]);
              }
              return s;
          } else
              return s;
      }

    public static String contactList(List sList) {
        return contactList(sList, ",");
    }

    public static String[] splitString(String content, String token,boolean includeToken)
    {
        if(content==null)return null;
        // token is a set of delimiter characters, not one string; adjacent delimiters yield no
        // empty element, so "a,,b" with "," gives {"a","b"}, and with includeToken each delimiter
        // comes back as its own element.
        StringTokenizer strtk=new StringTokenizer(content,token,includeToken);
        int strnum=strtk.countTokens();
        String[] strs=new String[strnum];
        for(int i=0;i<strnum;i++)
          strs[i]=strtk.nextToken();
         return strs;
    }

    public static String cutString(String content,int cutLen,String display)
    {
         if(content==null)return null;
         int len=content.getBytes().length;
         if(cutLen>=len)return  content;

         String temp="";int i=0;
         // Characters are added until the default-charset byte count reaches cutLen, so the last
         // one may pass it. In a charset where a Chinese character takes 2 bytes, two such
         // characters with cutLen 3 keep both (4 bytes) and still get display appended.
         while((i<content.length())&&(temp.getBytes().length<cutLen))
         {
           temp+=content.charAt(i);
           i++;
         }
         return temp+(display==null?"":display);
    }

    public static String replace(String main_value, String search_value, String sub_value)
    {
    //------------------------------------------------------------------------
    //
    // replace String impl
    //
    //      to replace search_value to sub_value
    //
    //------------------------------------------------------------------------
    int pos = 0;
                 int old_pos = 0;

                    StringBuffer result = new StringBuffer();

    // Matches are found left to right without overlap, so "a.b.c", ".", "-" gives "a-b-c".
    for(; (old_pos < main_value.length()) && ((pos = main_value.indexOf(search_value, old_pos)) != -1); old_pos = pos + search_value.length())
    {
        if(pos != old_pos)
            result.append(main_value.substring(old_pos, pos));
        result.append(sub_value);
    }

    if(old_pos <= main_value.length())
        result.append(main_value.substring(old_pos));

    return result.toString();
    }

    public static boolean findStringInStringArray(String[] strs,String str) {
      boolean rvs=false;
      for(int i=0;i<strs.length;i++) {
         if (strs[i].equals(str)) {
            rvs=true;
            // Setting i to the length ends the loop at the first match; a null element throws when
            // it is reached.
            i=strs.length;
         }
      }
      return rvs;
    }


    public static String leftofSymbol(String str,String symbol)
    {
            int pos=0;
            // Only the first occurrence counts: "k=v=w" with "=" gives "k" here and "v=w" from
            // rightofSymbol.
            pos=str.indexOf(symbol);
            if(pos==-1)return str;
            else return str.substring(0,pos);
    }


    public static String rightofSymbol(String str,String symbol)
    {
            int pos=0;
            pos=str.indexOf(symbol);
            // With no symbol present, the right side is "" while leftofSymbol returns the whole
            // string.
            if(pos==-1)return "";
            else return str.substring(pos+symbol.length(),str.length());
    }

    /**
     * 保留两位小数
     * @param d double
     * @return double
     */
    public static double doubleFormat(double d)
    {
        // DecimalFormat rounds half-even by default and drops trailing zeros, so 0.125 gives 0.12
        // and 2.5 stays 2.5.
        DecimalFormat df = new DecimalFormat("0.##");
        return Double.parseDouble(df.format(d));
    }
    
    /**
	 * 支持中英文混合字串的切割,尽量减少半个汉字的切分
	 * @param str	将要被切割的串
	 * @param cutLength	指定切割的长度
	 * @return	切割后的内容
	 */
	public static String[] splitStrBylength(String str, Integer cutLength) {
		byte[] buf = str.getBytes();
		// If the whole text fits in cutLength default-charset bytes, it comes back as one element.
		if (buf.length < cutLength+1){
			return new String[]{str};
		}
		List<String> listStrs = new ArrayList<String>();
		char[] chars = str.toCharArray();
		int length = 0;
		int begin = 0;
		for (int i=0; i<chars.length; i++){
			char c = chars[i];
			String s = String.valueOf(c);
			byte[] bytes = s.getBytes();
			// Any character that encodes to more than one byte counts as 2. With cutLength 3,
			// "ab中c" gives "ab" when 中 would reach 4, then 中 and c make 3, so the result is
			// {"ab","中c"}.
			if (bytes.length>1){
				length = length+2;
			}else{
				length = length+1;
			}
			if (length==cutLength){
				listStrs.add(str.substring(begin, i+1));
				begin = i+1;
				length = 0;
			}else if (length>cutLength){
				// When a wide character would overflow the chunk it is moved to the next chunk and
				// counted there, so no character is split.
				listStrs.add(str.substring(begin, i));
				begin = i;
				length = 2;
			}
		}
		// Adds the last chunk when it is shorter than cutLength.
		if (begin < chars.length){
			listStrs.add(str.substring(begin));
		}
		return listStrs.toArray(new String[0]);
	}
	
	/**
	 * 取得中英文混合后的字串的长度,英文表示为1个字符,中文为2个
	 * @param str
	 * @return
	 */
	public static int getStringByteLength(String str){
		int length = 0;
		byte[] buf = str.getBytes(Charset.forName("GBK"));
		boolean halfChinese = false;
		for(int i=0; i<buf.length; i++){
			// Counts a two-width unit for each pair of high-bit bytes, as GBK encodes a Chinese
			// character in two bytes whatever the platform's default charset.
			if (halfChinese){
				length = length +2;
				halfChinese = false;
			}else if ((buf[i] & 0x80)== 0){
				length++;
			}else{
				halfChinese = true;
			}
		}
		return length;
	}
	
	public static void main(String[] args) {
		String s = "abc的等待的";
		// Prints 11: three ASCII letters at 1 each and four Chinese characters at 2 each.
		System.out.println(getStringByteLength(s));
	}
}
