/*
 * Builds one channel's row of program cells in an EPG grid and appends it, with a description
 * panel shared by that row, to epgViewUtils.programLayout. addPrograms walks the list returned by
 * epgViewUtils.getProgramListToShow and works out start and end seconds for each program, writing
 * them back onto each Menu. It drops programs that ended before currentTime and consecutive
 * repeats of one epgId. Each kept program becomes a FrameLayout, sized by epgViewUtils.getWidth,
 * that holds a clickable, colored TextView. Once the row for the last entry of itemList is added,
 * the finished layout is passed to handleViewAsPerCurrentTime.
 */
package core2.maz.com.core2.features.epg

import android.app.Activity
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import core2.maz.com.core2.R
import core2.maz.com.core2.data.api.AppFeedManager
import core2.maz.com.core2.data.model.Menu
import core2.maz.com.core2.ui.activities.MainActivity
import core2.maz.com.core2.utills.AppUtils
import core2.maz.com.core2.utills.CtaUtils

/**
 * index selects this row's channel in itemList, and currentTime is compared directly with the
 * values from AppUtils.getTimeInSeconds.
 */
class EPGViewUtilsAddPrograms(
    private val epgViewUtils: EPGViewUtils,
    private val menus: ArrayList<Menu?>,
    private val currentTime: Int,
    private val index: Int,
    private val itemList: ArrayList<Menu>
) {

    fun addPrograms() {

        val epg = epgViewUtils.epg

        val layout =
            (epgViewUtils.context as Activity?)?.layoutInflater?.inflate(R.layout.horizontal_item, null) as LinearLayout
        // One description panel serves the whole row, and every cell's click listener reads and
        // changes this same instance.
        var descriptionLayout =
            (epgViewUtils.context as Activity?)?.layoutInflater?.inflate(R.layout.epg_program_item_layout, null) as RelativeLayout

        // Despite its name, this sums the program durations in the same unit as getTimeInSeconds,
        // so the total can be capped at epgViewUtils.maximumTime.
        var millisTime = 0L

        val programList = epgViewUtils.getProgramListToShow(ArrayList(menus.filterNotNull()))
        val size = programList.size

        for (i in 0 until size) {
            var aLong: Long
            // Durations are clipped so the running total never exceeds maximumTime: with a maximum
            // of 3600 and durations 3000 then 1200, the total reaches 4200, so the second program
            // gets 1200 - 600 = 600, and every later program gets 0.
            if (millisTime < epgViewUtils.maximumTime) {
                aLong = AppUtils.getTimeInSeconds(programList[i]?.epgTempDuration.toString(), true)
                millisTime += aLong
                if (millisTime > epgViewUtils.maximumTime) {
                    aLong -= millisTime - epgViewUtils.maximumTime
                }
            } else {
                aLong = 0
            }
            val startTime = AppUtils.getTimeInSeconds(programList[i]?.epgStartTime, false)
            // startTime and endTime are stored on the Menu itself, so code that later receives the
            // program can read them.
            programList[i]?.startTime = startTime

            var endTime: Long
            // The clipped duration is used only when no explicit end time exists; an explicit
            // epgEndTime always takes priority.
            if (AppUtils.isEmpty(programList[i]?.epgEndTime)) {
                endTime = AppUtils.getTimeInSeconds(programList[i]?.epgStartTime, false) + aLong
            } else {
                endTime = AppUtils.getTimeInSeconds(programList[i]?.epgEndTime, false)
            }
            var showDuration = endTime - startTime
            programList[i]?.endTime = endTime

            // A program is kept if it has not yet ended or has not yet started; programs wholly in
            // the past add no cell.
            if (startTime >= currentTime || endTime >= currentTime) {

                // skip consecutive entries that belong to the same program
                if (i != 0 && programList[i]?.epgId != 0 && programList[i - 1]?.epgId == programList[i]?.epgId) continue
                // The cell background sets the row's tint and border; the TextView inside it
                // carries its own background, so the active highlight can differ from this one.
                val layoutMain = FrameLayout(epgViewUtils.context as MainActivity)
                val myDrawable: Drawable? =
                    epgViewUtils.context?.resources?.getDrawable(R.drawable.img_program_bg)
                layoutMain.background = myDrawable
                if (epg != null && !TextUtils.isEmpty(epg.inactiveProgramColor)) {
                    layoutMain.background.setColorFilter(
                        Color.parseColor(epg.inactiveProgramColor),
                        PorterDuff.Mode.SRC_IN
                    )
                }
                if (epg != null && !TextUtils.isEmpty(epg.borderColor)) {
                    // Both the tint and the stroke act on the same background drawable, whose
                    // state is not mutated, unlike the TextView's background below.
                    val drawable = layoutMain.background as GradientDrawable
                    drawable.setStroke(1, Color.parseColor(epg.borderColor))
                }
                var curTimeShow = 0L
                // Only the part of a running program from now on is drawn: for a start of 1000, an
                // end of 2000 and currentTime 1300, showDuration becomes 1000 - 300 = 700.
                if (startTime < currentTime) {
                    curTimeShow = currentTime - startTime
                    showDuration -= curTimeShow
                }
                val dpValue: Double =
                    epgViewUtils.getWidth(showDuration.toFloat())

                // getWidth gives a fractional size, which is rounded to whole pixels for the
                // layout params.
                val width = Math.round(dpValue).toInt()
                val height: Int = epgViewUtils.context?.resources?.getDimension(R.dimen.row_height)?.toInt() ?: 0
                val lParams = LinearLayout.LayoutParams(width, height)

                lParams.gravity = Gravity.LEFT
                layoutMain.layoutParams = lParams

                val textF = TextView(epgViewUtils.context)

                val flParam = FrameLayout.LayoutParams(-1, -1, Gravity.CENTER)
                textF.layoutParams = flParam
                textF.ellipsize = TextUtils.TruncateAt.END

                textF.maxLines = 1
                textF.typeface = epgViewUtils.primaryTypeface

                textF.setPadding(10, 0, 10, 0)
                // mutate() gives this cell a drawable of its own, so setColor below does not
                // recolor other cells that share the resource.
                val drawable: Drawable? =
                    epgViewUtils.context?.resources?.getDrawable(R.drawable.img_program_bg)?.mutate()
                textF.background = drawable

                // The running program gets activeProgramColor unless its title is the "no program
                // data" placeholder, compared ignoring case; that placeholder is always drawn as
                // inactive.
                if (startTime <= currentTime && endTime > currentTime && !programList[i]?.title.equals(
                        epgViewUtils.context?.getString(
                            R.string.no_program_data_available
                        ), true
                    )
                ) {
                    if (epg != null && !TextUtils.isEmpty(epg.activeProgramColor)) {
                        val drawable = textF.background as GradientDrawable
                        drawable.setColor(Color.parseColor(epg.activeProgramColor))
                    }
                } else {
                    if (epg != null && !TextUtils.isEmpty(epg.inactiveProgramColor)) {
                        val drawable = textF.background as GradientDrawable
                        drawable.setColor(Color.parseColor(epg.inactiveProgramColor))
                    }
                }
                if (epg != null && !TextUtils.isEmpty(epg.borderColor)) {
                    val drawable = textF.background as GradientDrawable
                    drawable.setStroke(1, Color.parseColor(epg.borderColor))
                }
                textF.gravity = Gravity.START or Gravity.CENTER_VERTICAL
                textF.text = programList[i]?.title

                if (epg != null && !TextUtils.isEmpty(epg.programLabelColor)) {
                    textF.setTextColor(Color.parseColor(epg.programLabelColor))
                } else
                    epgViewUtils.context?.resources?.let { textF.setTextColor(it.getColor(R.color.white)) }

                // The listener captures i and this row's descriptionLayout, so every tap resolves
                // to this exact program and panel.
                textF.setOnClickListener(object : View.OnClickListener {

                    override fun onClick(v: View?) {
                        val channelMenus = AppFeedManager.getMenus(itemList[index]?.identifier)
                        val program = programList[i]
                        val menu = itemList[index]
                        val visibility = descriptionLayout.visibility

                        // A second tap on the program whose identifier matches the visible panel's
                        // tag means play, not reopen the description.
                        if (visibility == View.VISIBLE && !AppUtils.isEmpty(descriptionLayout.tag) && descriptionLayout.tag.toString().equals(
                                programList[i]?.identifier, true
                            )
                        ) {
                            val helper = epgViewUtils.mHelper
                            // Playback needs a non-null mHelper that reports the channel as
                            // unlocked; in any other case the locked-item message is shown.
                            if (helper != null && !helper.isLocked(menu)) {
                                epgViewUtils.playProgram(program, channelMenus)
                                return
                            }
                            CtaUtils.handleLockedItemClickMessage(epgViewUtils.context as Activity?, menu)
                            return
                        } else {
                            // Only programs of type "vid", ignoring case, open the description
                            // panel; other types do nothing on a first tap.
                            if (!AppUtils.isEmpty(programList[i]?.type) && programList[i]?.type.equals(
                                    "vid", true
                                )
                            ) {
                                epgViewUtils.handelDescriptionUi(
                                    programList[i],
                                    descriptionLayout,
                                    epgViewUtils.context,
                                    program,
                                    channelMenus
                                )
                                // The index is shifted by one because the date cell sits at the
                                // top of the channel column.
                                epgViewUtils.handleChannelLayoutSize(index + 1, epgViewUtils.context) // the date cell tops the channel column
                                // All panels are hidden before this one is shown, so at most one
                                // description stays visible across the grid.
                                epgViewUtils.hideAllDescription()
                                descriptionLayout.visibility = View.VISIBLE
                            }
                        }
                    }
                })
                layoutMain.addView(textF)
                layout.addView(layoutMain)
            }
        }
        // The row is added before its panel, so the description appears directly below this
        // channel's cells.
        epgViewUtils.programLayout?.addView(layout)
        epgViewUtils.programLayout?.addView(descriptionLayout)
        // Only the last channel row records the final layout and aligns the grid against the time
        // indicator.
        if (index == itemList.size - 1) {
            epgViewUtils.mFinalProgramLayout = epgViewUtils.programLayout
            epgViewUtils.handleViewAsPerCurrentTime(
                epgViewUtils.context,
                epgViewUtils.programLayout,
                epgViewUtils.imgTimeIndicator
            )
        }
    }

}
