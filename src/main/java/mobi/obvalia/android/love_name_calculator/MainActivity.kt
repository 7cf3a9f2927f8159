/*
 * Runs a name compatibility game on one screen. Two names are read from a card and turned into a
 * score by counting their letters and folding the counts. The score is then revealed after a timed
 * heart animation. Each start click fades the card and leads to startLoading, which starts the
 * orbiting hearts and a chain of CountDownTimers. The timers walk a percentage label toward the
 * score, while the end of the big heart fade runs fadeHearts, pulseHeart and showResult in turn
 * through animator end listeners. The progress, score and hearts fields are shared along that
 * chain, and retry restores the views it changed. Ads are offered on start, retry and back press,
 * with at most one video per activity instance.
 */
package mobi.obvalia.android.love_name_calculator

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.SystemClock
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.appbrain.AppBrain
import com.gc.materialdesign.views.ButtonRectangle
import com.gc.materialdesign.widgets.Dialog
import com.gc.materialdesign.widgets.SnackBar
import com.google.android.gms.plus.PlusOneButton
import com.vungle.publisher.VunglePub
import mobi.obvalia.android.ads.BannerAdActivity
import mobi.obvalia.android.love_name_calculator.animation.OrbitAnimation
import mobi.obvalia.android.love_name_calculator.widget.WidgetProvider
import mobi.obvalia.android.love_name_test.R
import mobi.obvalia.android.rate.AppInfo
import mobi.obvalia.android.rate.AppRater
import mobi.obvalia.android.tracking.core.Tracker
import mobi.obvalia.android.tracking.google.GoogleTracker
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale
import java.util.Random

/**
 * Every view field below is null until onCreate looks it up, which is why they are reached through
 * safe calls.
 */
class MainActivity: BannerAdActivity() {

    private var toolbar: Toolbar? = null
    private var plusOneButton: PlusOneButton? = null

    private var appRater: AppRater? = null
    private var configStore: AppInfo? = null
    /**
     * Set once the video ad is played and never cleared here, so later starts and retries fall
     * back to the interstitial.
     */
    var adRequested: Boolean = false
    /**
     * Holds what showInterstitial returned, so once an interstitial reports shown, start, retry
     * and back press stop asking for another.
     */
    var interstitialShown: Boolean = false
    private lateinit var tracker: Tracker


    var cardView: ViewGroup? = null
    var firstNameInput: EditText? = null
    var secondNameInput: EditText? = null
    private var startButton: ButtonRectangle? = null
    var heartContainer: ViewGroup? = null
    private var bigHeart: ImageView? = null
    private var progressContainer: ViewGroup? = null
    var progressLabel: TextView? = null
    var resultContainer: ViewGroup? = null
    var resultLabel: TextView? = null
    private var retryButton: ButtonRectangle? = null
    private var shareButton: ButtonRectangle? = null


    /**
     * Percentage reached at the end of the last finished timer step. Each step animates from here,
     * and startLoading resets it to 0.
     */
    var progress: Float = .0F
    /**
     * Score of the current run. It is set by startLoading and read by the last timer step and by
     * formatResult.
     */
    var score: Float = .0F
    /**
     * The timer step now running. Each new step replaces it, and it is set to null once the final
     * label is written.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * Passed to initLayout together with the ad container id in onCreate.
     */
    private val adConfigPath = "app.properties"
    private val appId = "VUNGLE_APP_ID"
    /**
     * Passed with dayThreshold to appRater.appLaunched on every resume.
     */
    private val launchThreshold = 2
    private val dayThreshold = 1
    /**
     * Length in ms of the big heart fade-in and of one orbit of each small heart. Divided by
     * stepCount it gives the 1500 ms used for each progress step and each heart fade-out.
     */
    private val animationDuration: Long = 12000
    private val stepCount = 8
    /**
     * addHearts creates this many hearts, and startLoading and fadeHearts index the hearts list
     * from 0 up to this count.
     */
    private val heartCount = 10
    private val hearts = ArrayList<ImageView>()

    /**
     * Drives the random progress steps; onCreate reseeds it from elapsed realtime.
     */
    val random: Random = Random()
    val vungleAds: VunglePub = VunglePub.getInstance()

    /**
     * Order matters here. AppBrain is initialised before any interstitial call. The test locale is
     * applied before setContentView, so the inflated layout and later strings use it. Views are
     * looked up before fonts, listeners and addHearts touch them.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppBrain.init(this)

        tracker = GoogleTracker(this, R.xml.global_tracker)
        configStore = AppInfo(this)
        appRater = AppRater(this, R.mipmap.ic_launcher,
                configStore?.getProperty("app.detail.base_url") + packageName,
                getString(R.string.apprater_title),
                getString(R.string.apprater_content),
                getString(R.string.apprater_button_rate),
                getString(R.string.apprater_button_later),
                getString(R.string.apprater_button_no))


        // Take action when integration tests are being executed
        intent?.let {
            if (intent.getBooleanExtra("IsIntegrationTest", false)) {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            // Change the locale to simplify integration tests
            val locale = intent.getStringExtra("IntegrationTestLocale")
            if (!TextUtils.isEmpty(locale)) {
                // The test locale replaces both the process default and the base context's
                // configuration; for example, an extra of "fr" makes later getString calls resolve
                // French resources where they exist.
                val testLocale = Locale(locale)
                Locale.setDefault(testLocale)
                val config = Configuration()
                config.locale = testLocale
                baseContext.resources.updateConfiguration(config, baseContext.resources.displayMetrics)
            }
        }


        // Seed the PRNG
        random.setSeed(SystemClock.elapsedRealtime())

        setContentView(R.layout.activity_main)


        // Update Fonts
        val light = Typeface.createFromAsset(assets, "fonts/Love.ttf")
        // light (Love.ttf) is used for the title, progress label, result label and button texts;
        // regular (Aller_Lt.ttf) is used only for the two inputs.
        val regular = Typeface.createFromAsset(assets, "fonts/Aller_Lt.ttf")

        (findViewById<View>(R.id.toolbar_title) as TextView).also {
            it.typeface = light
            it.setText(R.string.app_name)
        }

        toolbar = this.findViewById(R.id.toolbar)
        plusOneButton = this.findViewById(R.id.plus_one_button)
        cardView = this.findViewById(R.id.cardview)
        firstNameInput = this.findViewById(R.id.first_name)
        secondNameInput = this.findViewById(R.id.second_name)
        startButton = this.findViewById(R.id.start_button)
        heartContainer = this.findViewById(R.id.heart_container)
        progressContainer = this.findViewById(R.id.progress_container)
        bigHeart = this.findViewById(R.id.big_heart)
        progressLabel = this.findViewById(R.id.progress_label)
        resultContainer = this.findViewById(R.id.result_container)
        resultLabel = this.findViewById(R.id.result_label)
        retryButton = this.findViewById(R.id.retry_button)
        shareButton = this.findViewById(R.id.share_button)
        firstNameInput?.typeface = regular
        secondNameInput?.typeface = regular
        progressLabel?.typeface = light
        startButton?.textView?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            it.typeface = light
        }
        resultLabel?.typeface = light
        retryButton?.textView?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            it.typeface = light
        }
        shareButton?.textView?.also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            it.typeface = light
        }


        // Map Buttons
        startButton?.setOnClickListener {
            // Both names must be non-empty; otherwise a SnackBar asks for them and nothing else
            // happens.
            if (TextUtils.isEmpty(firstNameInput?.text.toString()) || TextUtils.isEmpty(secondNameInput?.text.toString())) {
                SnackBar(this, getString(R.string.prompt_enter_names), getString(android.R.string.ok), null).show()
            } else {
                hideKeyboard()

                // Hide the Card View
                val cardViewAnimator = ObjectAnimator.ofFloat(cardView, View.ALPHA, 0F)
                cardViewAnimator.duration = 1000
                cardViewAnimator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        // Names are read only after the 1000 ms fade ends and are lowercased, so
                        // "Ann" and "ann" give the same letter counts and score.
                        val firstName = firstNameInput?.text.toString().lowercase(Locale.getDefault())
                        val secondName = secondNameInput?.text.toString().lowercase(Locale.getDefault())
                        startLoading(calculateScore(firstName, secondName))
                        cardViewAnimator.removeAllListeners()
                    }
                })

                // Interstitial
                if (!adRequested && vungleAds.isAdPlayable()) {
                    adRequested = true
                    vungleAds.playAd()
                } else if (!interstitialShown) {
                    interstitialShown = AppBrain.getAds().showInterstitial(this)
                }

                cardViewAnimator.start()
            }
        }

        shareButton?.setOnClickListener {
            shareResult()
        }

        retryButton?.setOnClickListener {
            resetAndShowAd()
        }

        if (toolbar != null) {
            toolbar?.setLogo(R.drawable.ic_logo_heart)
            setSupportActionBar(toolbar)
            // The title is turned off because the custom toolbar_title view already shows the app
            // name.
            supportActionBar!!.setDisplayShowTitleEnabled(false)
        }

        // Needs progressContainer, bigHeart and progressLabel, so it must run after the
        // findViewById calls above.
        addHearts()

        // Errors from setting up the banner are printed and ignored, so the screen still runs
        // without it.
        try {
            initLayout(R.id.ad_container, adConfigPath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Initialize Vungle.
        vungleAds.init(this, appId)
    }

    /**
     * Creates heartCount invisible heart images centred in progressContainer and keeps them in
     * hearts, where later steps find them by index.
     */
    private fun addHearts()  {
        var view: ImageView

        for (i in 0 until heartCount) {
            view = ImageView(this)
            view.setImageResource(R.drawable.ic_heart_1)
            // imageAlpha exists from API 16 and older versions use the int setAlpha. startLoading
            // and fadeHearts pick the same property name by the same check, so the paths agree.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                view.imageAlpha = 0
            } else {
                view.setAlpha(0)
            }

            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            progressContainer?.addView(view, layoutParams)

            hearts.add(view)
        }

        // Added children are drawn above earlier ones, so the big heart and the label are raised
        // back over the new hearts.
        bigHeart?.bringToFront()
        progressLabel?.bringToFront()
    }

    /**
     * Example: "ann" and "bob" give "annbob", counts a=1 n=2 b=2 o=1, so [1,2,2,1] reduces to
     * [2,4] and the score is 24.
     */
    fun calculateScore(firstNameString: String, secondNameString: String): Float {
        // Order names alphabetically so we get same result regardless of input order
        val names = StringBuilder()
        // The comparison is by char codes. Swapped inputs such as "bob" and "ann" still join as
        // "ann bob", and first-appearance order below therefore does not depend on input order.
        if (firstNameString <= secondNameString) {
            names.append(firstNameString).append(' ').append(secondNameString)
        } else {
            names.append(secondNameString).append(' ').append(firstNameString)
        }

        // Spaces inside a name go too, so "mary ann" counts like "maryann".
        val characters = names.toString().filterNot { it == ' ' }

        // Count each letter occurrence
        val digits = arrayListOf<Int>()
        // Keeps letters in order of first appearance. The order of the counts, and therefore the
        // score, depends on which name is first.
        val uniqueCharacters = characters.fold(listOf<Char>(), { a, i -> if (a.contains(i)) a else a.plus(i) })

        for (c in uniqueCharacters) {
            var count = 0
            for (i in characters) {
                if (i == c) ++count
            }
            digits.add(count)
        }
        return reduceDigits(digits).joinToString("").toFloat()
    }

    /**
     * Each pass removes the first and the last element and adds them; each sum contributes its
     * decimal digits, and a middle element left alone is dropped. Example: [1,2,2,1] gives 1+1,
     * 2+2, so [2,4].
     */
    fun reduceDigits(digits : ArrayList<Int>) : ArrayList<Int> {
        val result = arrayListOf<Int>()

        // The caller's list is emptied, but for a middle element.
        // A lone count has no partner, so it is paired with 0: [2] gives [2], a score of 20.
        if (digits.size == 1) digits.add(0)
        // Pairs the outermost elements inward. For example, [1,2,3,4,5] adds 1+5 and 2+4 and
        // leaves 3 behind, giving [6,6].
        while (digits.size > 1){
            val front = digits.removeAt(0)
            val back = digits.removeAt(digits.size - 1)

            // A two-digit sum adds two elements (7+5=12 adds 1 and 2), which is why a result can
            // grow past two digits.
            for (i in (front + back).toString()) {
                result.add(i.toString().toInt())
            }
        }

        // More than two digits start another pass. For example, [9,9,9,9] gives 18 and 18, so
        // [1,8,1,8]; the next pass gives [9,9], a score of 99.
        return if (result.size > 2) {
            reduceDigits(result)
        } else if (result.size == 1) {
            // A single digit is padded with 0, so [3] becomes a score of 30.
            arrayListOf(result[0], 0)
        } else {
            result
        }
    }


    /**
     * Switches from the card to the progress view and starts three things in parallel: the 12 s
     * big heart fade-in, whose end runs fadeHearts; the small heart animations; and the timer
     * chain that counts the label toward score.
     */
    private fun startLoading(score: Float) {
        this.progress = 0F
        this.progressLabel?.text = "0%"
        cardView?.visibility = View.GONE
        progressContainer?.visibility = View.VISIBLE

        // Fade in big heart overlay
        val bigHeartAnimator = ObjectAnimator.ofFloat(bigHeart, View.ALPHA, 0.1F, 1F)
        bigHeartAnimator.also {
            it.duration = animationDuration
            it.repeatCount = 0
            it.interpolator = LinearInterpolator()
        }.start()
        // The listener is attached right after start(), well before the 12 s run ends, so
        // onAnimationEnd still reaches it.
        bigHeartAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                bigHeartAnimator.removeAllListeners()
                fadeHearts()
            }
        })


        // Animate small hearts
        for (i in 0 until heartCount) {
            val view = hearts[i]

            // Start angles are 360/10 = 36 degrees apart, so heart 3 begins at 108 degrees.
            var animator = OrbitAnimation(view, i * (360F/heartCount))
            animator.duration = animationDuration
            animator.repeatCount = Animation.INFINITE
            animator.interpolator = LinearInterpolator()
            view.startAnimation(animator)

            val scaleXAnimator = ObjectAnimator.ofFloat(view, View.SCALE_X, 1F, 1.4F)
            scaleXAnimator.duration = 1000
            scaleXAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleXAnimator.repeatMode = ObjectAnimator.REVERSE
            scaleXAnimator.interpolator = LinearInterpolator()

            val scaleYAnimator = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1F, 1.4F)
            scaleYAnimator.duration = 1000
            scaleYAnimator.repeatCount = ObjectAnimator.INFINITE
            scaleYAnimator.repeatMode = ObjectAnimator.REVERSE
            scaleYAnimator.interpolator = LinearInterpolator()

            val alphaAnimator = ObjectAnimator.ofInt(view, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) "imageAlpha" else "alpha", 0, 255)
            alphaAnimator.duration = 750
            alphaAnimator.interpolator = LinearInterpolator()

            val scaleSet = AnimatorSet().also {
                // Hearts are staggered 700 ms apart: heart 0 appears at once and heart 9 after
                // 6300 ms. Each fades from 0 to 255 in 750 ms and keeps scaling between 1 and 1.4
                // every second.
                it.startDelay = i * 700L
                it.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator)
            }
            scaleSet.start()
            // Kept on the heart so that fadeHearts can stop the endless scaling.
            view.tag = scaleSet
        }

        this.score = score
        // 12000 / 8 = 1500 ms per timer step.
        val targetStepSize = animationDuration / stepCount.toFloat()
        // The first step rises by 12 up to just under 35 points.
        startProgressTimer((progress + 12 + random.nextFloat() * 23), stepCount, targetStepSize.toLong())
    }

    /**
     * Runs one step: over totalTimeInMs it ticks every 200 ms, moving the label linearly from
     * progress by targetDelta, then onFinish starts the next step. remaining counts down: above 1
     * a random step follows, at 1 the last step lands on score, and at 0 the chain ends. From
     * startLoading that is eight random steps plus one to the score, nine steps of 1500 ms, 13.5 s
     * in all.
     */
    private fun startProgressTimer(targetDelta: Float, remaining: Int, totalTimeInMs: Long) {
        countDownTimer = object : CountDownTimer(totalTimeInMs, 200) {
            internal var currentProgress: Float = 0F

            override fun onTick(timeMs: Long) {
                // With progress 20, targetDelta 30 and 750 of 1500 ms elapsed, this gives 20 + 30
                // × 0.5 = 35, shown as 35%.
                this.currentProgress = progress + targetDelta * ((totalTimeInMs - timeMs).toFloat() / totalTimeInMs)
                progressLabel?.text = "${this.currentProgress.toInt()}%"
            }

            override fun onFinish() {
                // The next step starts from the last ticked value, not from progress plus
                // targetDelta.
                progress = this.currentProgress

                if (remaining > 1) {
                    // Uses the same range as the first step, 12 up to just under 35.
                    var toAdd = (random.nextFloat() * 23 + 12)
                    // A downward step is allowed only if it keeps progress at or above 0, and it
                    // is taken with a chance of about 0.62.
                    if (progress - toAdd >= 0 && random.nextFloat() >= 0.38) {
                        toAdd *= -1
                    }

                    // Holds upward steps below 100: from 80, a step of 25 becomes 19 and ends at
                    // 99.
                    if (progress + toAdd >= 100) {
                        toAdd = 99 - progress
                    }

                    startProgressTimer(toAdd, remaining - 1, totalTimeInMs)
                } else if (remaining == 1) {
                    // The last moving step goes from wherever progress stands straight to score,
                    // up or down.
                    startProgressTimer((score - progress), remaining - 1, totalTimeInMs)
                } else {
                    // The label is set to score itself rather than to the last ticked value.
                    progressLabel?.text = "${score.toInt()}%"
                    countDownTimer = null
                }
            }
        }
        (countDownTimer as CountDownTimer).start()
    }

    /**
     * Undoes what a run changed: hides the result and progress views, restores the heart
     * container's scale and offset from showResult, and shows the card at full alpha after the
     * start fade left it at 0. The ad choice matches the start button's and is delayed by 800 ms.
     */
    private fun resetAndShowAd() {
        resultContainer?.visibility = View.GONE
        progressContainer?.visibility = View.GONE
        heartContainer?.scaleX = 1F
        heartContainer?.scaleY = 1F
        heartContainer?.translationY = 0F
        cardView?.visibility = View.VISIBLE
        cardView?.alpha = 1F

        Handler().postDelayed({
            if (!adRequested && vungleAds.isAdPlayable()) {
                adRequested = true
                vungleAds.playAd()
            } else if (!interstitialShown) {
                interstitialShown = AppBrain.getAds().showInterstitial(this)
            }
        }, 800)
    }

    /**
     * Fades each small heart out over one step (1500 ms), then stops its orbit and scaling.
     */
    private fun fadeHearts() {
        // Uses the same API 16 choice of alpha property as addHearts and startLoading.
        val attribute = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) "imageAlpha" else "alpha"
        for (i in 0 until heartCount) {
            val heart = hearts[i]
            val alphaAnimator = ObjectAnimator.ofInt(heart, attribute, 255, 0).also {
                it.duration = (animationDuration / stepCount)
                it.interpolator = LinearInterpolator()
            }
            alphaAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {}

                override fun onAnimationEnd(animation: Animator) {
                    // Stops the OrbitAnimation and the scaling, which repeat forever.
                    heart.clearAnimation()
                    (heart.tag as? Animator)?.cancel()
                    alphaAnimator.removeAllListeners()

                    // This runs once for each of the ten hearts. pulseHeart, and showResult after
                    // it, are therefore started ten times, all about 1500 ms after the fade
                    // begins.
                    pulseHeart()
                }
            })

            alphaAnimator.start()
        }
    }

    /**
     * Grows the heart container from 1.0 to 1.4 over 800 ms with an overshoot, then hands over to
     * showResult.
     */
    private fun pulseHeart() {
        val scaleXAnimator = ObjectAnimator.ofFloat(heartContainer, View.SCALE_X, 1.0F, 1.4F).also {
            it.interpolator = OvershootInterpolator()
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(heartContainer, View.SCALE_Y, 1.0F, 1.4F).also {
            it.interpolator = OvershootInterpolator()
        }

        val pulse = AnimatorSet().also {
            it.duration = 800
            it.playTogether(
                    scaleXAnimator,
                    scaleYAnimator
            )
        }

        pulse.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                pulse.removeAllListeners()
                showResult()
            }
        })

        pulse.start()
    }

    /**
     * Shrinks the heart container from 1.4 to 0.7 while moving it up. The result container moves
     * up by its own top and back down by 70% of the heart container's height, matching the 0.7 end
     * scale.
     */
    private fun showResult() {
        val scaleXAnimator = ObjectAnimator.ofFloat(heartContainer, View.SCALE_X, 1.4F, 0.7F).also {
            it.interpolator = OvershootInterpolator()
        }

        val scaleYAnimator = ObjectAnimator.ofFloat(heartContainer, View.SCALE_Y, 1.4F, 0.7F).also {
            it.interpolator = OvershootInterpolator()
        }

        // A translation of minus top moves the container's top edge up to the parent's top; a top
        // of 300 px gives -300.
        val translationY = ObjectAnimator.ofFloat(heartContainer, View.TRANSLATION_Y, -1F * (heartContainer?.top ?: 0)).also {
            it.interpolator = OvershootInterpolator()
        }

        val translationYResultContainer = ObjectAnimator.ofFloat(resultContainer, View.TRANSLATION_Y, -1F * (resultContainer?.top ?: 0) + (heartContainer?.height ?: 0) * 0.7F).also {
            it.interpolator = OvershootInterpolator()
        }

        val pulse = AnimatorSet().also {
            it.duration = 800
            it.playTogether(
                    scaleXAnimator,
                    scaleYAnimator,
                    translationY,
                    translationYResultContainer
            )
        }

        pulse.addListener(object : Animator.AnimatorListener {
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Uses the HTML variant of the result string, parsed into styled text.
                resultLabel?.text = Html.fromHtml(formatResult(true, score))
                resultContainer?.visibility = View.VISIBLE
                pulse.removeAllListeners()

                // 200 ms after the result appears, the heart container is drawn into a bitmap of
                // its own size and written as a PNG to the widget's image path. The widget is then
                // told to update; any exception ends this step without a message.
                Handler().postDelayed({
                    try {
                        val bitmap = Bitmap.createBitmap(heartContainer?.width ?: 0, heartContainer?.height ?: 0, Bitmap.Config.ARGB_8888)
                        // Clearing to transparent keeps areas the container does not paint
                        // see-through in the PNG.
                        Canvas(bitmap).drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                        heartContainer?.draw(Canvas(bitmap))
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, FileOutputStream(WidgetProvider.companion.getImagePath(this@MainActivity)))

                        val intent = Intent(this@MainActivity, WidgetProvider::class.java).also {
                            it.action = WidgetProvider.companion.getUpdateAction()
                        }
                        sendBroadcast(intent)
                    } catch (e: Exception) {
                    }
                }, 200)
            }
        })

        pulse.start()
    }

    /**
     * Picks the level from this.score: below 25, below 50, below 75, up to 85 inclusive, or above,
     * so 85 gives level 3 and 86 gives level 4. The score parameter supplies only the printed
     * number. Format arguments are the two names, the score truncated to an int, and the level
     * text.
     */
    private fun formatResult(isHtml: Boolean, score: Float): String {
        val id = when {
            this.score < 25F -> R.string.score_level_0
            this.score < 50F -> R.string.score_level_1
            this.score < 75F -> R.string.score_level_2
            this.score <= 85F -> R.string.score_level_3
            else -> R.string.score_level_4
        }
        return String.format(getString(if (isHtml) R.string.score_result_html else R.string.score_result_plain), this.firstNameInput?.text, this.secondNameInput?.text, score.toInt(), getString(id))
    }

    /**
     * Sends plain text through a chooser. The subject is built from both names and the body from
     * the plain result plus the app name.
     */
    private fun shareResult() {
        val intent = Intent(Intent.ACTION_SEND).also {
            it.type = "text/plain"
            it.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.share_subject), firstNameInput?.text.toString(), secondNameInput?.text.toString()))
            it.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.share_content), formatResult(false, score), getString(R.string.app_name)))
        }

        startActivity(Intent.createChooser(intent, getString(R.string.share_dlg_title)))
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Only the more-apps and privacy items start an activity and return true. About shows a dialog
     * with the version name and, like unknown items, returns the superclass result.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val intent: Intent?
        val id = item.itemId
        intent = if (id == R.id.action_more_apps) {
            Intent(Intent.ACTION_VIEW).also {
                it.data = Uri.parse("market://search?q=pub:Example%20Publisher")
            }
        } else if (id == R.id.action_about) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            val dialog = Dialog(this, getString(R.string.dlg_about_title), "")
            dialog.show()
            dialog.messageTextView.text = Html.fromHtml(String.format(getString(R.string.dlg_about_description), getString(R.string.app_name), packageInfo.versionName))
            dialog.buttonAccept.text = getString(android.R.string.ok)

            return super.onOptionsItemSelected(item)
        } else if (id == R.id.action_privacy_policy) {
            Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/policy"))
        } else {
            return super.onOptionsItemSelected(item)
        }
        startActivity(intent)
        return true
    }


    /**
     * super may finish the activity. Only then, and only if no interstitial was shown yet, one is
     * offered on the way out.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        if (isFinishing && !interstitialShown) {
            interstitialShown = AppBrain.getAds().showInterstitial(this)
        }
    }

    override fun onPause() {
        super.onPause()
        // VunglePub is kept in step with the activity lifecycle here and in onResume.
        vungleAds.onPause()
    }

    override fun onResume() {
        super.onResume()
        vungleAds.onResume()
        // Re-initialised on every resume with the store details link and request code 0.
        plusOneButton?.initialize("https://market.android.com/details?id=$packageName", 0)
        appRater?.appLaunched(launchThreshold, dayThreshold)
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    fun hideKeyboard() {
        val view = this.currentFocus
        if (view != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
