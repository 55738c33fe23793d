/*
 * Holds one TextToSpeech engine, created by the first getInstance call.
 */
package com.zaldafen.x_fitness_app.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * Speaks the workout countdown and goal messages in the app's language.
 */
public class SpeechUtils {
    private static SpeechUtils instance;
    private TextToSpeech textToSpeech;

    private SpeechUtils(Context context) {
        Context app = context.getApplicationContext();
        textToSpeech = new TextToSpeech(app, status -> {
            if (status == TextToSpeech.SUCCESS) {
                // The language is set only after the engine reports success, to the first locale
                // of the configuration.
                textToSpeech.setLanguage(app.getResources().getConfiguration().getLocales().get(0));
            }
        });
    }

    public static synchronized SpeechUtils getInstance(Context context) {
        // Synchronized so concurrent first calls build one engine. Contexts passed on later calls
        // are ignored.
        if (instance == null) {
            instance = new SpeechUtils(context);
        }
        return instance;
    }

    /**
     * Replaces whatever is being spoken.
     */
    public void startSpeak(String text) {
        // QUEUE_FLUSH drops anything queued, and the text doubles as the utterance id.
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, text);
    }

    public void stopSpeak() {
        textToSpeech.stop();
    }
}
