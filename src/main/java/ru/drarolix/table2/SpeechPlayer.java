/*
 * Wraps Android TextToSpeech for US-English speech. init creates the engine, and the listener
 * marks it ready once setup succeeds; after that, speakQueued and speakFlush queue a silence
 * followed by the phrase. release shuts the engine down.
 */
package ru.drarolix.table2;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SpeechPlayer {
 private TextToSpeech tts = null;
 /**
  * Set asynchronously in onInit; speak calls made before that only log an error.
  */
 private boolean ready = false;
 float speechRate;

 public void speakQueued(String phrase, int pause) {
  if(ready){ 
	// Settings 1 to 7 map to rates 0.25, 0.5, 0.75, 1, 1.25, 1.5 and 2. Any other value keeps the
	// rate from the previous call, or 0 before any call.
	int myspeed=SUM_tabl_vremen.speechSpeedSetting; 
	if (myspeed==1)speechRate = 0.25f;
	if (myspeed==2)speechRate = 0.5f;
	if (myspeed==3)speechRate = 0.75f;
	if (myspeed==4)speechRate = 1f;
	if (myspeed==5)speechRate = 1.25f;
	if (myspeed==6)speechRate = 1.5f;
	if (myspeed==7)speechRate = 2f;

    tts.setSpeechRate(speechRate);
    // Both use QUEUE_ADD, so the pause and the phrase play after anything already queued.
    tts.playSilence(pause, TextToSpeech.QUEUE_ADD, null);
    tts.speak(phrase, TextToSpeech.QUEUE_ADD, null);
  }else
   Log.e("error", "TTS Not Initialized");
 }

 public void init(Context context) {
  try {
   tts = new TextToSpeech(context, initListener);
   Locale loc[]=Locale.getAvailableLocales();
   List<Locale> supportedLocales = new ArrayList<Locale>();
   for (Locale locale : loc) {
    int res = tts.isLanguageAvailable(locale);
    if(res == TextToSpeech.LANG_COUNTRY_AVAILABLE)supportedLocales.add(locale);
   }
  }
  catch(Exception e) {
   e.printStackTrace();
  } 
 }

 /**
  * QUEUE_FLUSH on the silence discards entries still queued, so earlier queued phrases are
  * dropped and the phrase follows the pause.
  */
 public void speakFlush(String phrase, int pause) {
  if(ready){
   tts.playSilence(pause, TextToSpeech.QUEUE_FLUSH, null);
   tts.speak(phrase, TextToSpeech.QUEUE_ADD, null);
  }else
   Log.e("error", "TTS Not Initialized");
 }

 public void pause(int duration){
  tts.playSilence(duration, TextToSpeech.QUEUE_ADD, null);
 }

 public void release(){
  tts.shutdown();
 }

 private TextToSpeech.OnInitListener initListener=new TextToSpeech.OnInitListener() {
  @Override
  public void onInit(int status) {
   if (status == TextToSpeech.SUCCESS) {
    int result = tts.setLanguage(Locale.US);
    // Set on any successful init, even when US English reports missing data or no support, so
    // speech is still attempted in that case.
    ready = true;
    if (result == TextToSpeech.LANG_MISSING_DATA
      || result == TextToSpeech.LANG_NOT_SUPPORTED) {
     Log.e("error", "This Language is not supported");
    }
   } 
   else {
    Log.e("error", "Initialization Failed!");
   }
  }
 };
}
