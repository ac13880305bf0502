/*
 * Each class's private constructor takes the layout's views in declaration order. inflate inflates
 * the layout and hands its root to bind, which looks up every id once and packs the results into
 * the binding. The included progress layout gets its own ItemProgressBinding nested in the
 * screen's binding, so its bar is reached as progressLayout.progress.
 */
package com.solvivik.vpn.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.airbnb.lottie.LottieAnimationView
import com.solvivik.vpn.R

/*
 * View bindings of the layouts, in the form Android's view binding generates them (no Gradle plugin
 * generates them in this build): inflate, bind and a field per view id.
 */

class ItemProgressBinding private constructor(val root: FrameLayout, @JvmField val progress: ProgressBar) {
    companion object {
        @JvmStatic
        fun bind(root: View) = ItemProgressBinding(root as FrameLayout, root.findViewById(R.id.progress))
    }
}

class ActivityConnectionBinding private constructor(
    val root: FrameLayout,
    @JvmField val adsContainer: FrameLayout,
    @JvmField val animationView: LottieAnimationView,
    @JvmField val connect: TextView,
    @JvmField val download: TextView,
    @JvmField val help: TextView,
    @JvmField val icon: ImageView,
    @JvmField val ip: TextView,
    @JvmField val progressLayout: ItemProgressBinding,
    @JvmField val refresh: TextView,
    @JvmField val servers: TextView,
    @JvmField val status: TextView,
    @JvmField val subscriptionText: TextView,
    @JvmField val subscriptionTitle: TextView,
    @JvmField val subscriptions: LinearLayout,
    @JvmField val themeSwitch: SwitchCompat,
    @JvmField val upload: TextView,
    @JvmField val userIcon: ImageView
) {
    companion object {
        /**
         * Inflated with no parent, so the root's layout_ attributes apply only once the activity
         * attaches the view, as setContentView does.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_connection, null, false))

        /**
         * The arguments are positional, so two views of the same type swapped here would still
         * compile; keep the constructor's order. The root cast throws ClassCastException if the
         * layout's root is not a FrameLayout.
         */
        @JvmStatic
        fun bind(root: View) = ActivityConnectionBinding(
            root as FrameLayout, root.findViewById(R.id.adsContainer), root.findViewById(R.id.animationView),
            root.findViewById(R.id.connect), root.findViewById(R.id.download), root.findViewById(R.id.help),
            root.findViewById(R.id.icon), root.findViewById(R.id.ip),
            ItemProgressBinding.bind(root.findViewById(R.id.progress_layout)), root.findViewById(R.id.refresh),
            root.findViewById(R.id.servers), root.findViewById(R.id.status), root.findViewById(R.id.subscriptionText),
            root.findViewById(R.id.subscriptionTitle), root.findViewById(R.id.subscriptions),
            root.findViewById(R.id.themeSwitch), root.findViewById(R.id.upload), root.findViewById(R.id.userIcon)
        )
    }
}

/**
 * The country list is a RecyclerView inside a SwipeRefreshLayout, and it shares the progress
 * overlay that the connection screen also uses.
 */
class ActivityCountriesBinding private constructor(
    val root: FrameLayout,
    @JvmField val back: TextView,
    @JvmField val countries: RecyclerView,
    @JvmField val progressLayout: ItemProgressBinding,
    @JvmField val share: TextView,
    @JvmField val swipeContainer: SwipeRefreshLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_countries, null, false))

        /**
         * progress_layout must be the id of the include whose root is a FrameLayout holding
         * R.id.progress, since ItemProgressBinding.bind casts it.
         */
        @JvmStatic
        fun bind(root: View) = ActivityCountriesBinding(
            root as FrameLayout, root.findViewById(R.id.back), root.findViewById(R.id.countries),
            ItemProgressBinding.bind(root.findViewById(R.id.progress_layout)), root.findViewById(R.id.share),
            root.findViewById(R.id.swipeContainer)
        )
    }
}

/**
 * The only binding here whose root is a LinearLayout; dots and pager are both RecyclerViews.
 */
class ActivityOnboardingBinding private constructor(
    val root: LinearLayout,
    @JvmField val dots: RecyclerView,
    @JvmField val next: Button,
    @JvmField val pager: RecyclerView,
    @JvmField val skip: TextView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_onboarding, null, false))

        /**
         * The root cast fails if activity_onboarding's root element is changed to another layout
         * type.
         */
        @JvmStatic
        fun bind(root: View) = ActivityOnboardingBinding(
            root as LinearLayout, root.findViewById(R.id.dots), root.findViewById(R.id.next),
            root.findViewById(R.id.pager), root.findViewById(R.id.skip)
        )
    }
}

/**
 * This screen holds three RecyclerViews, dots, pager and recyclerView, each bound by its own id.
 */
class ActivitySubscriptionsBinding private constructor(
    val root: FrameLayout,
    @JvmField val animationView: LottieAnimationView,
    @JvmField val back: TextView,
    @JvmField val cancelSubscription: TextView,
    @JvmField val dots: RecyclerView,
    @JvmField val mainSubscriptions: LinearLayout,
    @JvmField val pager: RecyclerView,
    @JvmField val progressLayout: ItemProgressBinding,
    @JvmField val recyclerView: RecyclerView,
    @JvmField val restore: TextView,
    @JvmField val skip: TextView,
    @JvmField val startSubscriptions: LinearLayout
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.activity_subscriptions, null, false))

        /**
         * The same order rule as the other bind methods applies: twelve lookups in constructor
         * order, with the progress include bound through ItemProgressBinding.
         */
        @JvmStatic
        fun bind(root: View) = ActivitySubscriptionsBinding(
            root as FrameLayout, root.findViewById(R.id.animationView), root.findViewById(R.id.back),
            root.findViewById(R.id.cancelSubscription), root.findViewById(R.id.dots),
            root.findViewById(R.id.mainSubscriptions), root.findViewById(R.id.pager),
            ItemProgressBinding.bind(root.findViewById(R.id.progress_layout)), root.findViewById(R.id.recyclerView),
            root.findViewById(R.id.restore), root.findViewById(R.id.skip), root.findViewById(R.id.startSubscriptions)
        )
    }
}
