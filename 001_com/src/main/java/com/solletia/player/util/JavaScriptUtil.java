package com.solletia.player.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.widget.Toast;

import com.solletia.player.PadPlayerActivityNew;
import com.solletia.player.R;
import com.solletia.player.core.p2p.P2pUtil;
import com.solletia.player.nplus.NplusManager;
import com.solletia.player.nplus.Utils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaScriptUtil
{
    public static String TAG = "JavaScriptUtil";
    /**
     * Prefix of the local form. checkQvodUrl, parseToQvodUrl, getRealHash and gotoPlay all test
     * startsWith against it, so changing it changes which links each of them accepts.
     */
    public static final String HTTP_QVOD_URL = "http://127.0.0.1:8031/";
    public static final String QVOD_URL = "qvod://";
    /**
     * Cleared the first time gotoPlay shows the unsupported-type toast and never set back to true
     * here, so that toast appears at most once while the class stays loaded.
     */
    private static boolean isShowNplusToast = true;

    public static String resolveHttpUrl( String qvodUrl )
    {
        Log.i( TAG, "resolveHttpUrl" );
        if ( qvodUrl == null )
        {
            Log.i( TAG, "return null qvodUrl is null" );
            return null;
        }
        if ( qvodUrl.contains( "http://" ) )
        {
            qvodUrl = qvodUrl.substring( qvodUrl.indexOf( "http://" ) + 7 );
        }

        // Removes every whitespace character, tabs and line breaks included. The empty matches of
        // "\\s*" are replaced by nothing and so change nothing.
        Pattern pattern = Pattern.compile( "\\s*|\t|\r|\n" );//replace space and enter  
        Matcher matcher = pattern.matcher( qvodUrl );
        qvodUrl = matcher.replaceAll( "" );

        Log.i( TAG, "qvodUrl:" + qvodUrl );
        String[] content = qvodUrl.split( "/" );
        // Matches digits only, but also matches an empty segment, so "h//<hash>/a.b" passes the
        // size check with an empty size.
        pattern = Pattern.compile( "[0-9]*" );

        // Segments past index 3 are ignored. Unlike resolveQvodUrl, the size is not parsed, so "0"
        // is accepted here.
        if ( content.length >= 4 && pattern.matcher( content[1] ).matches()
                && content[2].length() == 40 && content[3].contains( "." ) )
        {
            String size = content[1];
            Log.i( TAG, "qvodUrlItem size:" + size );
            // The hash is only upper-cased. It is not passed through P2pUtil, unlike in
            // resolveQvodUrl.
            String hash = content[2].toUpperCase();
            Log.i( TAG, "qvodUrlItem hash:" + hash + " length:" + hash.length() );
            String nameType = content[3];
            Log.i( TAG, "qvodUrlItem nameType:" + nameType );
            StringBuffer qvodUrlItemTmp = new StringBuffer( HTTP_QVOD_URL );
            qvodUrlItemTmp.append( size );
            qvodUrlItemTmp.append( "/" ); //$NON-NLS-1$
            qvodUrlItemTmp.append( hash );
            qvodUrlItemTmp.append( "/" ); //$NON-NLS-1$
            qvodUrlItemTmp.append( nameType );
            String qvodurl = qvodUrlItemTmp.toString();
            Log.i( TAG, "resolveQvodUrl qvodurl:" + qvodurl );
            return qvodurl;
        }

        Log.i( TAG, "return null" );
        // 不支持qvod链接时，返回null
        return null;
    }

    public static String resolveQvodUrl( String qvodUrl )
    {
        Log.i( TAG, "resolveQvodUrl" );
        if ( qvodUrl == null )
        {
            Log.i( TAG, "return null qvodUrl is null" );
            return null;
        }

        String qvodUrlItem = qvodUrl;
        if ( qvodUrl.contains( "qvod://" ) )
        {
            qvodUrlItem = qvodUrl.substring( qvodUrl.indexOf( "qvod://" ) + 7 );
        }

        Pattern pattern = Pattern.compile( "\\s*|\t|\r|\n" );//replace space and enter  
        Matcher matcher = pattern.matcher( qvodUrlItem );
        qvodUrlItem = matcher.replaceAll( "" );

        Log.i( TAG, "qvodUrl:" + qvodUrl );
        String[] content = qvodUrlItem.split( "\\|" );
        pattern = Pattern.compile( "[0-9]*" );

        // Needs at least three fields: digits, then exactly 40 characters, then a name containing
        // a dot.
        if ( content.length >= 3 && pattern.matcher( content[0] ).matches()
                && content[1].length() == 40 && content[2].contains( "." ) )
        {
            String size = content[0];
            Log.i( TAG, "qvodUrlItem size:" + size );
            try
            {
                // The size must be a positive int. "0" returns null. An empty size or one too
                // large for int, such as "99999999999", makes parseInt throw, and that also
                // returns null.
                int iSize = Integer.parseInt( size );
                //错误的链接，直接返回
                if ( iSize <= 0 )
                {
                    return null;
                }
            }
            catch ( Exception e )
            {
                return null;
            }

            // The converted hash, not the raw field, goes into the URL. parseToQvodUrl and
            // getRealHash apply the reverse conversion.
            String hash = P2pUtil.qvodHash2HttpHash( content[1].toUpperCase() );
            Log.i( TAG, "qvodUrlItem hash:" + hash + " length:" + hash.length() );
            String nameType = content[2];
            Log.i( TAG, "qvodUrlItem nameType:" + nameType );
            StringBuffer qvodUrlItemTmp = new StringBuffer( HTTP_QVOD_URL );
            qvodUrlItemTmp.append( size );
            qvodUrlItemTmp.append( "/" ); //$NON-NLS-1$
            qvodUrlItemTmp.append( hash );
            qvodUrlItemTmp.append( "/" ); //$NON-NLS-1$
            qvodUrlItemTmp.append( nameType );
            String qvodurl = qvodUrlItemTmp.toString();
            Log.i( TAG, "resolveQvodUrl qvodurl:" + qvodurl );
            return qvodurl;
        }

        Log.i( TAG, "return null" );
        return null;
    }

    public static boolean checkQvodUrl( String qvodUrl )
    {
        Log.i( TAG, "checkQvodUrl" );
        boolean check = false;
        if ( qvodUrl != null && qvodUrl.startsWith( HTTP_QVOD_URL ) )
        {
            // Exactly three segments are required after the prefix, so a fourth non-empty segment
            // fails. A single trailing "/" still passes because split drops trailing empty
            // strings.
            String[] content = qvodUrl.substring( HTTP_QVOD_URL.length() ).split( "/" );
            Pattern pattern = Pattern.compile( "[0-9]*" );
            if ( content.length == 3 && pattern.matcher( content[0] ).matches()
                    && content[1].length() == 40 && content[2].contains( "." ) )
            {
                check = true;
                Log.i( TAG, "check true" );
            }
        }
        return check;
    }

    public static String parseToQvodUrl( String url )
    {
        String qvodUrl = null;
        if ( url != null && url.startsWith( HTTP_QVOD_URL ) )
        {
            String qvodUrlItem = url.substring( HTTP_QVOD_URL.length() );
            String[] info = qvodUrlItem.split( "/" );
            if ( info.length >= 3 )
            {
                qvodUrl = QVOD_URL + info[0] + "|" + P2pUtil.httpHash2QvodHash( info[1] ) + "|"
                        + info[2] + "|";
            }
        }
        return qvodUrl;
    }

    /**
     * 是否为加密的代码串
     * 
     * @param js
     * @return
     */
    public static boolean isEncrypt( String js )
    {
        // Substring test only: any text containing one of these words or "%u", even plain text,
        // counts as escaped. decrypt(String) uses this test to decide whether to scan at all.
        if ( js == null )
        {
            return false;
        }
        return js.contains( "unescape" ) || js.contains( "decodeURI" ) //$NON-NLS-1$ //$NON-NLS-2$
                || js.contains( "decodeURIComponent" ) //$NON-NLS-1$
                || js.contains( "%u" ); //$NON-NLS-1$
    }

    /**
     * 加密代码串
     * 
     * @param js
     * @return
     */
    public static String encrypt( String js )
    {
        // Keeps letters and digits, writes other chars below 256 as "%XX" in lower-case hex, and
        // all others as "%uXXXX". Example: space gives "%20", 10 gives "%0a", 0x4E2D gives
        // "%u4e2d". isLowerCase and isUpperCase also accept non-ASCII letters, so 'é' is kept as
        // is.
        if ( js == null )
        {
            return null;
        }
        char j;
        StringBuffer tmp = new StringBuffer( "" ); //$NON-NLS-1$
        // Reserves room for the worst case of six output chars, "%uXXXX", per input char.
        tmp.ensureCapacity( js.length() * 6 );
        for ( int i = 0; i < js.length(); i++ )
        {
            j = js.charAt( i );
            if ( Character.isDigit( j ) || Character.isLowerCase( j ) || Character.isUpperCase( j ) )
                tmp.append( j );
            else if ( j < 256 )
            {
                tmp.append( "%" ); //$NON-NLS-1$
                if ( j < 16 ) tmp.append( "0" ); //$NON-NLS-1$
                tmp.append( Integer.toString( j, 16 ) );
            }
            else
            {
                tmp.append( "%u" ); //$NON-NLS-1$
                // j is at least 256 here, so its hex has three or four digits, and one padding
                // zero always yields four, e.g. 0x100 gives "%u0100".
                if ( j < 0x1000 ) tmp.append( "0" ); //$NON-NLS-1$
                tmp.append( Integer.toString( j, 16 ) );
            }
        }
        return tmp.toString();
    }

    /**
     * 解密代码串
     * 
     * @param js
     * @return
     */
    public static String decrypt( String js )
    {
        return decrypt( js, true );
    }

    public static String decryptNoCheck( String js )
    {
        return decrypt( js, false );
    }
    
    /**
     * When beCheck is true, input that isEncrypt rejects is returned unchanged. Otherwise it walks
     * from '%' to '%', decoding "%uXXXX" and "%XX" to one char each and copying text in between.
     * Example: "a%20b%u0041" gives "a bA".
     */
    private static String decrypt( String js, boolean beCheck )
    {
        if ( js == null )
        {
            return null;
        }
        if ( beCheck && !isEncrypt( js ) )
        {
            return js;
        }
        char j;
        StringBuffer tmp = new StringBuffer();
        tmp.ensureCapacity( js.length() );
        int lastPos = 0;
        while ( lastPos < js.length() )
        {
            int pos = js.indexOf( "%", lastPos ); //$NON-NLS-1$
            if ( pos == lastPos )
            {
                try
                {
                    if ( js.charAt( pos + 1 ) == 'u' )
                    {
                        // Too few chars after "%u" or non-hex digits throw here. For example, in
                        // "abc%2" the call substring(4,6) is out of range.
                        j = ( char ) Integer.parseInt( js.substring( pos + 2, pos + 6 ), 16 );
                        tmp.append( j );
                        lastPos = pos + 6;
                    }
                    else
                    {
                        j = ( char ) Integer.parseInt( js.substring( pos + 1, pos + 3 ), 16 );
                        tmp.append( j );
                        lastPos = pos + 3;
                    }
                }
                catch ( Exception e )
                {
                    // Any malformed escape discards the partial output and returns the whole input
                    // unchanged.
                    return js;
                }
            }
            else
            {
                if ( pos == -1 )
                {
                    // No '%' is left, so the rest is copied and the loop ends.
                    tmp.append( js.substring( lastPos ) );
                    lastPos = js.length();
                }
                else
                {
                    tmp.append( js.substring( lastPos, pos ) );
                    // Copies the text before the next '%'. The next pass then finds pos equal to
                    // lastPos and decodes there.
                    lastPos = pos;
                }
            }
        }
        return tmp.toString();
    }

    /**
     * 转换unicode字符串
     * 
     * @param js
     * @return
     */
    public static String toUnicode( String js )
    {
        // Replaces each backslash-u escape with its char, e.g. "x" + backslash + "u0041y" gives
        // "xAy". No exception is caught, so a short or non-hex escape throws to the caller.
        Log.i( TAG, "toUnicode" );
        if ( js == null )
        {
            return null;
        }
        char j;
        StringBuffer tmp = new StringBuffer();
        int lastPos = 0;
        tmp.ensureCapacity( js.length() );
        while ( lastPos < js.length() )
        {
            int pos = js.indexOf( "\\u", lastPos ); //$NON-NLS-1$
            if ( pos == lastPos )
            {
                // Always true, since indexOf matched a backslash followed by 'u' at pos.
                if ( js.charAt( pos + 1 ) == 'u' )
                {
                    j = ( char ) Integer.parseInt( js.substring( pos + 2, pos + 6 ), 16 );
                    tmp.append( j );
                    lastPos = pos + 6;
                }
            }
            else
            {
                if ( pos == -1 )
                {
                    tmp.append( js.substring( lastPos ) );
                    lastPos = js.length();
                }
                else
                {
                    tmp.append( js.substring( lastPos, pos ) );
                    lastPos = pos;
                }
            }
        }

        return tmp.toString();
    }

    /**
     * base64解密
     * 
     * @param str
     * @return
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static String base64Decode( String str )
    {
        String decodeBase64Str = null;
        // Android's Base64.decode throws IllegalArgumentException on bad Base64, which propagates
        // to the caller. Java guarantees UTF-8, so the catch below does not leave the result null.
        byte[] byteArrStr = Base64.decode( str, Base64.DEFAULT );
        try
        {
            decodeBase64Str = new String( byteArrStr, "UTF-8" ); //$NON-NLS-1$
        }
        catch ( UnsupportedEncodingException e )
        {
            e.printStackTrace();
        }
        return decodeBase64Str;
    }
    /**
     * 调用播放器，并统一处理相关逻辑
     * @param url 播放资源
     * @param activity
     * @param webUrl 浏览器当前页面url
     * @param isReplay 播放结束后是否重新开始播放
     * @param isNeedSave 是否保存历史记录
     * @param progress 从指定进度开始播放
     */
    public static void gotoPlay( String url, final Activity activity,final String webUrl,boolean isReplay,boolean isNeedSave,int progress)
    {
        // Each early return shows its toast through runOnUiThread, so it works from whichever
        // thread calls gotoPlay, and the toast is skipped when activity is null.
        Log.i(TAG, "web Url: " + webUrl);
        if( ! QvodTools.checkSDPath() )
        {
            if(activity!=null){
                activity.runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run() {
                        Toast.makeText( activity,
                                activity.getString(R.string.text_no_sdcard), 
                                Toast.LENGTH_SHORT ).show();                        
                    }
                });
            }
            return;
        }
        if( webUrl != null )
        {
            // The sensitive-page check runs only when webUrl is non-null. Every overload except
            // the one that takes webUrl passes null and skips it.
            Qvod110 q110 = Qvod110.getInstance(activity);
            
            if ( q110.isSensitiveWeb(webUrl,activity ))
            {
                //不安全的网页，直接返回 
                if(activity!=null)
                {
                    activity.runOnUiThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            Toast.makeText( activity,
                                    activity.getString(R.string.text_qvod110_web), 
                                    Toast.LENGTH_SHORT ).show();                        
                        }
                    });
                }
                return;
            }
        }
        

        //当前网页是否已被n+大屏幕接管，无论n+是否返回成功，只要盖住大屏，直接使用大屏进行播放。
        boolean isNplusHide = NplusManager.getInstance( activity.getApplicationContext() ).isNplusPanelHiding();
        // When the panel is hiding and the file type is not 2, the URL goes only to remotePlay and
        // the local player is never started. Type 2 falls through to local playback after the
        // one-time toast.
        if ( isNplusHide )
        {
            //该类型文件不使用大屏播放
            if( FileUtility.getFileType( url ) != 2 )
            {
                //直接发送URL给N+
                NplusManager.getInstance( activity.getApplicationContext() )
                        .remotePlay( activity, Utils.getVideoName(url), url, 0 );
                // For local-form URLs, a broadcast also carries the pipe-separated link from
                // parseToQvodUrl with flag 3.
                if ( url.startsWith( JavaScriptUtil.HTTP_QVOD_URL ) )
                {
                    Intent intent = new Intent("QVODPLAYER.FINISH_PLAYE_CREATE_TASK_ACTION");
                    intent.putExtra("qvod_url", JavaScriptUtil.parseToQvodUrl(url));
                    intent.putExtra("flag", 3);
                    activity.sendBroadcast(intent);
                    Log.i( "NplusManager", "qvod play:" + JavaScriptUtil.parseToQvodUrl(url) );
                }
                return;
            }
            else
            {
                if(isShowNplusToast)
                {
                    if(activity!=null)
                    {
                        activity.runOnUiThread(new Runnable() {
                            
                            @Override
                            public void run() {
                                Toast.makeText( activity,
                                        activity.getString(R.string.text_dapingmu_not_surpport), 
                                        Toast.LENGTH_SHORT ).show();                                
                            }
                        });
                    }
                    // Cleared even when activity is null and no toast was shown.
                    isShowNplusToast = false;
                }                
            }
        }

        // Explicit intent to PadPlayerActivityNew. "play_from_outside" is always false on this
        // path.
        Intent it = new Intent( "QvodPlayer.VIDEO_PLAY_ACTION" ); //$NON-NLS-1$
        it.setDataAndType( Uri.parse( url ), "video/*" ); //$NON-NLS-1$
        it.setClass( activity, PadPlayerActivityNew.class );
        it.putExtra( "isReplay", isReplay ); //$NON-NLS-1$
        it.putExtra( "play_from_outside", false ); //$NON-NLS-1$
        it.putExtra( "isNeedSave", isNeedSave ); //$NON-NLS-1$
        it.putExtra( "start_progress", progress ); //$NON-NLS-1$
        activity.startActivity( it );
    }
    /**
     * 播放外部传进来的视频
     * 
     * @param url
     * @param activity
     *            上下文
     * @param progress
     *             从指定进度开始播放
     */
    public static void gotoPlay( String url, final Activity activity,int progress )
    {
       // The short overloads default to webUrl null, isReplay false, isNeedSave true and progress
       // 0, overriding only their own argument.
       gotoPlay( url, activity,null,false,true,progress);
    }
    
    public static void gotoPlay( String url, final Activity activity )
    {
        gotoPlay( url, activity,null,false,true,0 );
    }
    /**
     * 主要用来外部打开视频文件是否需要保存历史记录
     * @param url
     * @param isNeedSave true 需要保存，false 反之
     * @param activity
     */
    public static void gotoPlay(String url,boolean isNeedSave,Activity activity)
    {
        gotoPlay( url, activity,null,false,isNeedSave,0 );
    }
    /**
     * 播放外部传进来的视频
     * 
     * @param url
     * @param activity
     *            上下文
     * @param isReplay
     *            播放结束后是否重新开始播放
     */
    public static void gotoPlay( String url, final Activity activity, boolean isReplay )
    {
        gotoPlay( url, activity,null,isReplay,true,0 );
    }
    /**
     * 播放网页中的视频
     * 
     * @param url
     * @param activity
     *            上下文
     * @param webUrl
     *            浏览器当前页面
     */
    public static void gotoPlay( String url, final Activity activity, String webUrl )
    {
        gotoPlay( url, activity,webUrl,false,true,0 );
    }
    
    public static String getRealHash( String url )
    {
        // Needs the local prefix, exactly three segments and a 40-character middle segment. That
        // segment is returned converted by httpHash2QvodHash; every other case returns null.
        if( url != null && url.startsWith( JavaScriptUtil.HTTP_QVOD_URL ) )
        {
            String hash = url.substring(url.indexOf(JavaScriptUtil.HTTP_QVOD_URL) + HTTP_QVOD_URL.length());
            if( hash.contains( "/" ) )
            {
                String[] content = hash.split("/");
                if( content != null && content.length == 3 && content[1].length() == 40  )
                {
                    return P2pUtil.httpHash2QvodHash( content[1] );
                }
            }
        }
        return null;
    }
}
