/*
 * Shows a four-page tutorial in a ViewPager with dot indicators, a skip button and a next button.
 * Pages are built once from pageContent when the view is first inflated, and the adapter hands
 * those same instances to the pager. A page-change listener keeps selectedPagePosition in step
 * with the pager; that field decides what the next button does and is saved with the instance
 * state. Skipping or finishing marks the tutorial as shown, logs an event to both analytics
 * trackers and navigates to the web view.
 */
package com.eldafen.ui.tutorial

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.navigation.fragment.findNavController
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.eldafen.R
import com.eldafen.common.AnalyticsConst
import com.eldafen.common.SharedPrefsManager
import com.eldafen.common.YandexAnalyticsWrapper
import com.eldafen.common.newInstance
import com.eldafen.ui.base.BaseFragment
import java.util.ArrayList
import javax.inject.Inject

class TutorialFragment : BaseFragment() {

    @Inject lateinit var firebaseAnalytics: FirebaseAnalytics
    @Inject lateinit var sharedPrefsManager: SharedPrefsManager
    @Inject lateinit var yandexAnalyticsWrapper: YandexAnalyticsWrapper

    /**
     * Each row holds image, title and description resource ids, read by index 0, 1 and 2; the
     * number of rows sets the page count.
     */
    private val pageContent = listOf(
        listOf(R.drawable.tutorial_page_1, R.string.tutorial_page_1_title, R.string.tutorial_page_1_description),
        listOf(R.drawable.tutorial_page_2, R.string.tutorial_page_2_title, R.string.tutorial_page_2_description),
        listOf(R.drawable.tutorial_page_3, R.string.tutorial_page_3_title, R.string.tutorial_page_3_description),
        listOf(R.drawable.tutorial_page_4, R.string.tutorial_page_4_title, R.string.tutorial_page_4_description)
    )

    /**
     * Filled once in initViews; the adapter returns these instances by position.
     */
    private val pageFragmentList = ArrayList<TutorialFragmentSinglePage>()

    private var selectedPagePosition = 0

    override fun getLayoutId() = R.layout.fragment_tutorial

    override fun onFragmentViewCreated(view: View, savedInstanceState: Bundle?, createdFirstTime: Boolean) {
        // The kept view still has its pager set up, and initPageFragmentsList appends, so running
        // this again would add a second listener and grow the list to eight pages.
        if (createdFirstTime) initViews()
        // The position is read back only after the pager has an adapter, so setting currentItem
        // lands on a real page.
        if (savedInstanceState != null) {
            selectedPagePosition = savedInstanceState.getInt(EXTRA_SELECTED_PAGE_POSITION, 0)
            displayPage(selectedPagePosition)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(EXTRA_SELECTED_PAGE_POSITION, selectedPagePosition)
    }

    private fun initViews() {
        initPageFragmentsList()
        // Only the visible page is resumed; the others are held at a lower lifecycle state.
        val pagerAdapter = TutorialPagerAdapter(childFragmentManager, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        requireView().findViewById<ViewPager>(R.id.tutorial_view_pager).addOnPageChangeListener(pageChangeListener)
        // A limit of 3 on each side with four pages keeps every page alive once the pager has laid
        // them out.
        requireView().findViewById<ViewPager>(R.id.tutorial_view_pager).offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        requireView().findViewById<ViewPager>(R.id.tutorial_view_pager).adapter = pagerAdapter

        val tabLayout = requireView().findViewById<TabLayout>(R.id.tutorial_dot_indicators)
        val viewPager = requireView().findViewById<ViewPager>(R.id.tutorial_view_pager)
        // This creates one tab per adapter page, so the touch blocking below has to run afterwards
        // to find the tab views.
        tabLayout.setupWithViewPager(viewPager, true)
        disableClickOnDotIndicators()

        requireView().findViewById<TextView>(R.id.tutorial_btn_skip).setOnClickListener { openWebView() }
        requireView().findViewById<LinearLayout>(R.id.tutorial_btn_next_container).setOnClickListener {
            // For example, on index 3 the check is 3 == 4 - 1, so the web view opens; on index 1
            // the pager moves to index 2.
            if (isLastPage()) openWebView()
            else displayPage(selectedPagePosition + 1)
        }
    }

    private fun initPageFragmentsList() {
        for (i in pageContent.indices) {
            pageFragmentList.add(newInstance<TutorialFragmentSinglePage>(
                    TutorialFragmentSinglePage.ARG_IMAGE_RES_ID to pageContent[i][0],
                    TutorialFragmentSinglePage.ARG_TITLE_RES_ID to pageContent[i][1],
                    TutorialFragmentSinglePage.ARG_DESCRIPTION_RES_ID to pageContent[i][2]))
        }
    }

    private fun displayPage(pagePosition: Int) {
        requireView().findViewById<ViewPager>(R.id.tutorial_view_pager).currentItem = pagePosition
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
        override fun onPageScrollStateChanged(state: Int) { }
        override fun onPageSelected(position: Int) { selectedPagePosition = position }
    }

    private fun isLastPage() = selectedPagePosition == pageContent.size - 1

    // Dot indicators only show the position, so touches on them are swallowed
    private fun disableClickOnDotIndicators() {
        val layout = requireView().findViewById<TabLayout>(R.id.tutorial_dot_indicators)
        // The tab views sit in the TabLayout's first child, which the cast expects to be a
        // LinearLayout.
        val list = layout.getChildAt(0) as LinearLayout
        for (i in 0 until list.childCount) {
            // Returning true consumes the touch, so tapping a dot never changes the page.
            list.getChildAt(i).setOnTouchListener { _, _ -> true }
        }
    }

    private fun openWebView() {
        // The flag is stored before navigation, so it is set whichever button led here.
        sharedPrefsManager.setTutorialShown(true)
        firebaseAnalytics.logEvent(AnalyticsConst.EVENT_WEBVIEW_STARTED, null)
        yandexAnalyticsWrapper.reportEvent(AnalyticsConst.EVENT_WEBVIEW_STARTED)
        findNavController().navigate(R.id.action_tutorialFragment_to_webViewFragment)
    }

    /**
     * Inner so it can read pageFragmentList; getCount uses pageContent, so both lists must keep
     * the same length.
     */
    inner class TutorialPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

        override fun getItem(position: Int): Fragment = pageFragmentList[position]

        override fun getCount() = pageContent.size
    }

    companion object {

        /**
         * Bundle key for the selected page, written in onSaveInstanceState and read back in
         * onFragmentViewCreated.
         */
        private const val EXTRA_SELECTED_PAGE_POSITION = "extra_selected_page_position"

        private const val OFFSCREEN_PAGE_LIMIT = 3
    }
}
