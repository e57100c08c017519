/*
 * Shows the results of one poll inquiry in a single ListView: a header with name, summary and
 * chart, then a legend row per answered choice, then grouped free-text answers. The inquiry comes
 * from the fragment arguments. updateAdapters turns it into a chart adapter, whose counts become
 * fractions of all answers, and a list adapter that reads that chart adapter for its legend rows.
 * While its view exists, the fragment listens to the session controller. Model changes either
 * replace the inquiry and rebuild both adapters, or close the screen when results may no longer be
 * viewed.
 */
package com.lanneria.android.client.ui.fragment.video.polls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanneria.android.client.R;
import com.lanneria.android.client.charts.model.ChartAdapter;
import com.lanneria.android.client.charts.view.BarRenderer;
import com.lanneria.android.client.charts.view.ChartView;
import com.lanneria.android.client.charts.view.PieRenderer;
import com.lanneria.android.client.charts.view.Renderer;
import com.lanneria.android.client.charts.view.Styler;
import com.lanneria.android.client.controller.session.SessionController;
import com.lanneria.android.client.controller.session.SessionModel;
import com.lanneria.android.client.controller.session.polls.Choice;
import com.lanneria.android.client.controller.session.polls.Inquiry;
import com.lanneria.android.client.soap.inquiry.dto.MobileInquiryAnswerDTO;
import com.lanneria.android.client.soap.inquiry.dto.QuizStateType;
import com.lanneria.android.client.ui.BackHandler;
import com.lanneria.android.client.ui.fragment.CardFragment;
import com.lanneria.android.client.ui.view.FreeAnswerView;
import com.lanneria.android.client.ui.view.LegendItemView;
import com.lanneria.android.client.util.Locator;
import com.lanneria.android.client.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InquiryPollResultsFragment extends CardFragment implements SessionController.Listener, BackHandler {
	/**
	 * Argument key for the Parcelable inquiry; goToReanswer also uses it to hand the inquiry to
	 * InquiryPollFragment.
	 */
	public static final String EXTRA_INQUIRY = "extra_inquiry";
	/**
	 * Saved-state key for whether participant names under free answers are hidden.
	 */
	private static final String EXTRA_NAMES_COLLAPSED = "extra_names_collapsed";

	// Dynamic parts
	private TextView resultSummaryText;
	private ListView listView;
	private TextView nameText;
	/**
	 * Set to null in onDestroyView, and set to GONE when the answer type has no chart.
	 */
	@Nullable
	private ChartView chartView;

	@NonNull
	private Inquiry inquiry;
	/**
	 * Both adapters are replaced on every updateAdapters call; CardChartStyler reads the current
	 * chartAdapter field to decide which measure gets the free-answers color.
	 */
	private InquiryListAdapter listAdapter;
	private InquiryResultsChartAdapter chartAdapter;

	private CardChartStyler chartStyler;

	/**
	 * Fails fast when no inquiry argument is given, because every other method dereferences
	 * inquiry.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inquiry = getArguments() == null ? null : (Inquiry) getArguments().getParcelable(EXTRA_INQUIRY);
		if (inquiry == null) {
			throw new NullPointerException("No EXTRA_INQUIRY provided");
		}
	}

	@Override
	public void onStart() {
		super.onStart();

		setTitle(R.string.poll);
	}

	/**
	 * The header holding name, summary and chart is added to the list so it scrolls with the rows;
	 * because of it, list positions are one higher than adapter positions.
	 */
	@Override
	public View onCreateCardView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_inquiry_results, container, false);
		listView = (ListView) view.findViewById(R.id.list);

		View listHeaderView = inflater.inflate(R.layout.view_inquiry_result_header, listView, false);
		nameText = (TextView) listHeaderView.findViewById(R.id.textName);
		resultSummaryText = (TextView) listHeaderView.findViewById(R.id.textResultsSummary);
		chartView = (ChartView) listHeaderView.findViewById(R.id.chart);
		listView.addHeaderView(listHeaderView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts one for the header row. For non-anonymous polls, a tap on the free
				// answers header flips the collapsed flag; for anonymous polls the flag is forced
				// back to true, so names stay hidden.
				if (listAdapter.getItemViewType(position - 1) == InquiryListAdapter.TYPE_FREE_ANSWERS_HEADER) {
					listAdapter.isNamesCollapsed = !inquiry.getPoll().isAnonymous() && listAdapter.isNamesCollapsed ? false : true;
					listAdapter.notifyDataSetInvalidated();
				}
			}
		});

		// Only the chart view's styler gets the renderer, which selects pie or bar axis settings;
		// a null renderer means this answer type has no chart.
		Renderer renderer = createChartRenderer();
		chartStyler = new CardChartStyler(getActivity(), renderer);
		if (renderer != null) {
			renderer.setTransitionDelayMs(getResources().getInteger(android.R.integer.config_shortAnimTime) + 300);
			chartView.setRenderer(renderer);
			chartView.setStyler(chartStyler);
		} else {
			chartView.setVisibility(View.GONE);
		}

		// Adapters are built after the views exist, so the header texts and chart can be filled
		// in; the collapsed flag is restored from savedInstanceState.
		updateAdapters(savedInstanceState);

		// Paired with the removal in onDestroyView.
		Locator.locate(SessionController.class).addListener(this);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Read back by updateAdapters when no list adapter exists yet.
		outState.putBoolean(EXTRA_NAMES_COLLAPSED, listAdapter.isNamesCollapsed);
	}

	@Override
	public boolean onBack() {
		goBackToInitialFragment();
		return true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Clearing the view references lets updateAdapters, which model changes can still trigger,
		// skip views that no longer exist.
		Locator.locate(SessionController.class).removeListener(this);

		resultSummaryText = null;
		nameText = null;
		listView = null;
		chartView = null;
	}

	/**
	 * Rebuilds both adapters from the current inquiry and refreshes the header texts; does nothing
	 * without an attached activity. The collapsed flag comes from the previous list adapter if
	 * there is one, otherwise from saved state, defaulting to true (names hidden).
	 */
	private void updateAdapters(Bundle savedInstanceState) {
		Context context = getActivity();
		if (context != null) {
			if (nameText != null) {
				nameText.setText(inquiry.getPoll().getName());
			}
			if (resultSummaryText != null) {
				resultSummaryText.setText(getResources().getString(R.string.answeredSummary, inquiry.getAllAnswers().size()));
			}

			boolean collapsed = listAdapter == null
					? (savedInstanceState == null || savedInstanceState.getBoolean(EXTRA_NAMES_COLLAPSED, true))
					: listAdapter.isNamesCollapsed;

			// createChartRenderer serves here only as a test of whether the answer type is
			// charted; the new renderer it returns is discarded.
			if (createChartRenderer() != null) {
				chartAdapter = new InquiryResultsChartAdapter(context, inquiry);
				if (chartView != null) {
					// The renderer's transition delay is reset to 0 before each adapter swap,
					// replacing the value set in onCreateCardView.
					chartView.getRenderer().setTransitionDelayMs(0);
					chartView.setAdapter(chartAdapter);
				}
				// The legend styler gets no renderer, so it takes the bar axis settings; legend
				// rows use only its measure paints, which give the same color per index as the
				// chart.
				listAdapter = new InquiryListAdapter(inquiry, chartAdapter, new CardChartStyler(context, /* no renderer */null));
				listAdapter.isNamesCollapsed = collapsed;
			} else {
				// Without a chart there are no legend rows, so only free answers are listed.
				listAdapter = new InquiryListAdapter(inquiry, null, null);
				listAdapter.isNamesCollapsed = collapsed;
			}

			if (listView != null) {
				listView.setAdapter(listAdapter);
			}
		}
	}

	/**
	 * Single-choice list types get a pie chart and multi-select types a bar chart; any other
	 * answer type gets null, which means no chart and no legend.
	 */
	private Renderer createChartRenderer() {
		Renderer renderer;
		switch (inquiry.getPoll().getAnswerType()) {
			case LIST_FREE:
			case LIST:
				renderer = new PieRenderer();
				break;
			case LIST_MULTISELECT:
			case LIST_MULTISELECT_FREE:
				renderer = new BarRenderer();
				break;
			default:
				renderer = null;
				break;
		}
		return renderer;
	}

	@Override
	public void onSetupButtons() {
		getNegativeButton()
				.setText(R.string.back)
				.displayAsHome().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goBackToInitialFragment();
					}
				});

		// The edit-answer button is shown only while the inquiry is in progress and allows
		// re-answering.
		getNeutralButton()
				.setText(R.string.editAnswer)
				.displayAsAction(0)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToReanswer();
					}
				})
				.setVisible(inquiry.isAllowReanswer() && inquiry.getState() == QuizStateType.Value.IN_PROGRESS);
	}

	@Override
	public boolean isModal() {
		return true;
	}

	private void goToReanswer() {
		InquiryPollFragment fragment = new InquiryPollFragment();
		fragment.setArguments(new Bundle());
		fragment.getArguments().putParcelable(EXTRA_INQUIRY, inquiry);

		showFragment(fragment);
	}

	@Override
	public void onSessionStateChanged(SessionController controller, @Nullable Object causeHint) {

	}

	@Override
	public void onModelChanged(@Nullable SessionModel model, int changesMask) {
		if (model != null) {
			// When bit 0x10 is set, the inquiry is looked up again by id; the fresh copy also
			// replaces the argument, so a recreated fragment starts from it.
			if ((changesMask & 0x10) > 0) {
				Inquiry newInquiry = model.findInquiry(inquiry.getId());
				if (newInquiry != null) {
					inquiry = newInquiry;
					if (getArguments() != null) {
						getArguments().putParcelable(EXTRA_INQUIRY, inquiry);
					}
					updateAdapters(null);
					onSetupButtons();
				}
			}
			// When bit 4 is set and results are no longer viewable, the listener is removed first
			// so no further updates arrive, then the user is told and the screen closes.
			if ((changesMask & 4) > 0 && !inquiry.isCanViewResults() && getActivity() != null) {
				Locator.locate(SessionController.class).removeListener(this);

				new AlertDialog.Builder(getActivity())
						.setMessage(R.string.viewInquireResultsProhibited)
						.setPositiveButton(R.string.ok, null)
						.show();

				goBackToInitialFragment();
			}
		}
	}

	/**
	 * Supplies paints and sizes to ChartView and to legend rows. Axis color and text size follow
	 * the renderer: pie settings for a PieRenderer, bar settings for anything else, including
	 * null.
	 */
	private class CardChartStyler implements Styler {
		private Paint measurePaints[];
		private Paint freeAnswersPaint;
		private Paint axisPaint;
		private Paint axisTextPaint;
		private int axisPadding;
		private int axisMarkSize;
		private int measureCornerRound;
		private int measureMaxWidth;

		public CardChartStyler(Context context, Renderer themeApplicableRenderer) {
			Resources res = context.getResources();
			axisPaint = new Paint();

			int axisTextSize;
			if (themeApplicableRenderer == null || themeApplicableRenderer instanceof BarRenderer) {
				axisPaint.setColor(ContextCompat.getColor(context, R.color.chartAxisColor));
				axisTextSize = res.getDimensionPixelSize(R.dimen.chartAxisTextSizeBar);
			} else {
				axisPaint.setColor(ContextCompat.getColor(context, R.color.mindLightFg));
				axisTextSize = res.getDimensionPixelSize(R.dimen.chartAxisTextSizePie);
			}

			axisPaint.setStyle(Paint.Style.STROKE);
			axisPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.chartAxisThickness));
			axisPadding = res.getDimensionPixelSize(R.dimen.chartAxisPadding);

			// The text paint copies the axis color, then switches to filled, antialiased glyphs.
			axisTextPaint = new Paint(axisPaint);
			axisTextPaint.setStyle(Paint.Style.FILL);
			axisTextPaint.setAntiAlias(true);
			axisTextPaint.setTextSize(axisTextSize);

			axisMarkSize = res.getDimensionPixelSize(R.dimen.chartAxisMarkSize);
			measureCornerRound = res.getDimensionPixelSize(R.dimen.chartMeasureCornerRound);
			measureMaxWidth = res.getDimensionPixelSize(R.dimen.chartMeasureMaxWidth);

			// One fill paint per configured chart color; getPaint reuses them cyclically for
			// measures beyond the palette.
			int[] colors = res.getIntArray(R.array.chartColors);
			Paint baseMeasurePaint = new Paint();
			baseMeasurePaint.setStrokeWidth(0);
			baseMeasurePaint.setAntiAlias(true);
			baseMeasurePaint.setStyle(Paint.Style.FILL);
			measurePaints = new Paint[colors.length];
			for (int i = 0; i < colors.length; i++) {
				measurePaints[i] = new Paint(baseMeasurePaint);
				measurePaints[i].setColor(colors[i]);
			}
			freeAnswersPaint = new Paint(baseMeasurePaint);
			freeAnswersPaint.setColor(ContextCompat.getColor(context, R.color.chartFreeAnswersColor));
		}

		@Override
		public Paint getPaint(Item item, int idx) {
			Paint paint;
			switch (item) {
				case AXIS:
				case AXIS_MARK:
					paint = axisPaint;
					break;
				case MEASURE_TEXT:
				case AXIS_TEXT:
					paint = axisTextPaint;
					break;
				case MEASURE:
					// With 4 colors, measure 5 uses measurePaints[1]. When there are no free
					// answers, freeAnswersIndex is -1, so no measure gets freeAnswersPaint.
					paint = chartAdapter != null && idx == chartAdapter.getFreeAnswersIndex() ? freeAnswersPaint : measurePaints[idx % measurePaints.length];
					break;
				default:
					paint = null;
					break;
			}

			return paint;
		}

		@Override
		public int getSize(Item item) {
			int size;

			switch (item) {
				case AXIS_MARK:
					size = axisMarkSize;
					break;
				case AXIS:
				case AXIS_TEXT:
					size = axisPadding;
					break;
				case MEASURE_CORNER_SIZE:
					size = measureCornerRound;
					break;
				case MEASURE_MAX_WIDTH:
					size = measureMaxWidth;
					break;
				default:
					size = 0;
					break;
			}

			return size;
		}
	}

	/**
	 * Turns answers into chart measures: one per choice picked at least once, in descending order
	 * of share, plus an "other" measure last for non-empty free-text answers. Weights are
	 * fractions of all answers, and getMaximumWeight returns the rounded top of the scale, while
	 * getMeasureWeightSum returns the raw pick count.
	 */
	private class InquiryResultsChartAdapter extends ChartAdapter {
		private List<ChartItem> items;
		private float totalSum;
		private float maxValue;
		private int freeAnswersIndex = -1;

		private InquiryResultsChartAdapter(Context context, Inquiry inquiry) {
			// Counts are keyed by choice name; the free-answer pseudo choice is left out, and its
			// text answers are counted separately.
			Map<String, Integer> results = new HashMap<String, Integer>();
			for (Choice choice : inquiry.getPoll().getChoices()) {
				if (!"free_answer_id".equals(choice.getId())) {
					results.put(choice.getName(), 0);
				}
			}

			int freeAnswers = 0;
			for (MobileInquiryAnswerDTO ans : inquiry.getAllAnswers()) {
				for (String choiceAnswer : ans.mChoiceAnswers) {
					// Answer strings that match no choice name still get their own entry.
					Integer currentValue = results.get(choiceAnswer);
					results.put(choiceAnswer, (currentValue == null ? 0 : currentValue) + 1);
				}
				if (!Strings.isNullOrEmpty(ans.mFreeTextAnswer)) {
					freeAnswers++;
				}
			}

			Set<Map.Entry<String, Integer>> entries = results.entrySet();
			items = new ArrayList<>(entries.size());
			totalSum = 0;
			// Holds the answer count as the divisor for now; it is replaced with the scale top at
			// the end.
			maxValue = inquiry.getAllAnswers().size() * 1.0f;

			for (Map.Entry<String, Integer> entry : entries) {
				// Choices with zero picks are dropped from both chart and legend. With no answers
				// at all, no entry passes this test, so the division below never runs with a zero
				// divisor.
				if (entry.getValue() > 0) {
					items.add(new ChartItem(entry.getKey(), entry.getValue()));
					totalSum += entry.getValue();
				}
			}

			for (ChartItem item : items) {
				// Turns counts into shares; for example, 3 picks out of 8 answers become 0.375.
				item.value /= maxValue;
			}

			// Sort the items by value, largest first
			Collections.sort(items);

			// Appended after sorting, so "other" is always the last measure whatever its size; its
			// index is kept for coloring.
			if (freeAnswers > 0) {
				freeAnswersIndex = items.size();
				ChartItem freeAnswersItem = new ChartItem(context.getString(R.string.other), freeAnswers);
				freeAnswersItem.value /= maxValue;
				items.add(freeAnswersItem);
			}

			float max = 0;
			for (ChartItem item : items) {
				max = Math.max(max, item.value);
			}

			// Round to full 5's
			int intMax = (int) Math.ceil(max * 100);
			if (intMax % 5 != 0) {
				intMax += 5 - intMax % 5;
			}
			max = Math.min(intMax / 100.0f, 1); // not more than 1
			maxValue = max;
		}

		@Override
		public int getMeasureCount() {
			return items.size();
		}

		@Override
		public float getMeasureWeightSum() {
			return totalSum;
		}

		@Override
		public float getMaximumWeight() {
			return maxValue;
		}

		@Override
		public int getMeasureId(int index) {
			// Ids come from names, so the same choice keeps its id when the adapter is rebuilt.
			return items.get(index).name.hashCode();
		}

		@Override
		public float getMeasureWeight(int index) {
			return items.get(index).value;
		}

		@Override
		public String getMeasureName(int index) {
			return items.get(index).name;
		}

		public int getFreeAnswersIndex() {
			return freeAnswersIndex;
		}

		private class ChartItem implements Comparable<ChartItem> {
			private String name;
			private float value;

			private ChartItem(String name, int value) {
				this.name = name;
				this.value = value;
			}

			@Override
			public int compareTo(@NonNull ChartItem another) {
				// Reverses value order, which gives the descending sort; equal values compare as 0
				// and keep the HashMap iteration order, which is not defined.
				return another.value > value ? 1 : another.value < value ? -1 : 0;
			}
		}
	}

	/**
	 * Legend rows come first, one per chart measure. Only when free answers exist, a header row
	 * follows, then one row per distinct free answer. For example, 3 measures and 2 distinct
	 * answers give 6 rows: 0 to 2 legend, 3 header, 4 and 5 answers.
	 */
	private class InquiryListAdapter extends BaseAdapter {
		private static final int TYPE_LEGEND = 0;
		private static final int TYPE_FREE_ANSWERS_HEADER = 1;
		private static final int TYPE_FREE_ANSWERS = 2;

		/**
		 * True hides participant names under free answers.
		 */
		private boolean isNamesCollapsed = true;
		private List<FreeAnswerModel> freeAnswers;
		@Nullable
		private InquiryResultsChartAdapter chartAdapter;
		@Nullable
		private Styler styler;

		private InquiryListAdapter(Inquiry inquiry, @Nullable InquiryResultsChartAdapter chartAdapter, @Nullable Styler styler) {
			this.chartAdapter = chartAdapter;
			this.styler = styler;
			this.freeAnswers = createFreeAnswersList(inquiry);
		}

		/**
		 * Groups answers by trimmed free text, so the same text from several people becomes one
		 * model that lists every owner. A Hashtable has no defined order, so the row order does
		 * not follow the order of the answers.
		 */
		private List<FreeAnswerModel> createFreeAnswersList(Inquiry inquiry) {
			Map<String, FreeAnswerModel> freeAnsModels = new Hashtable<>();
			List<MobileInquiryAnswerDTO> allAnswers = inquiry.getAllAnswers();

			for (MobileInquiryAnswerDTO ansDTO : allAnswers) {
				String freeAns = Strings.indemnify(ansDTO.mFreeTextAnswer).trim();
				if (!Strings.isNullOrEmpty(freeAns)) {

					FreeAnswerModel model = freeAnsModels.get(freeAns);
					if (model == null) {
						model = new FreeAnswerModel(freeAns);
					}
					model.addName(ansDTO.mOwnerName);

					freeAnsModels.put(freeAns, model);
				}
			}

			Collection<FreeAnswerModel> values = freeAnsModels.values();
			List<FreeAnswerModel> listFreeAnsModels = new ArrayList<FreeAnswerModel>(values.size());
			listFreeAnsModels.addAll(values);

			return listFreeAnsModels;
		}

		private int getLegendItemsCount() {
			return chartAdapter != null ? chartAdapter.getMeasureCount() : 0;
		}

		@Override
		public int getCount() {
			return freeAnswers.size() > 0 ? (getLegendItemsCount() + freeAnswers.size() + 1) : getLegendItemsCount();
		}

		@Override
		public Object getItem(int position) {
			Object item = null;

			switch (getItemViewType(position)) {
				case TYPE_LEGEND:
					if (chartAdapter != null) {
						item = chartAdapter.getMeasureName(position);
					}
					break;
				case TYPE_FREE_ANSWERS:
					item = freeAnswers.get(correctIndex(position, TYPE_FREE_ANSWERS));
					break;
			}

			return item;
		}

		@Override
		public long getItemId(int position) {
			long id = 0;

			switch (getItemViewType(position)) {
				case TYPE_LEGEND:
					if (chartAdapter != null) {
						id = chartAdapter.getMeasureName(position).hashCode();
					}
					break;
				case TYPE_FREE_ANSWERS:
					id = freeAnswers.get(correctIndex(position, TYPE_FREE_ANSWERS)).getText().hashCode() + 0xF000000;
					break;
			}

			return id;
		}

		@Override
		public int getItemViewType(int position) {
			// Without free answers, the count equals the legend count, so the header type is never
			// requested.
			return position < getLegendItemsCount()
					? TYPE_LEGEND
					: (position == getLegendItemsCount() ? TYPE_FREE_ANSWERS_HEADER : TYPE_FREE_ANSWERS);
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Nullable
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = parent.getContext();

			view:
			{
				// Each case leaves the labeled block with its view; the null fallback applies only
				// to a view type outside the three.
				switch (getItemViewType(position)) {
					case TYPE_LEGEND:
						convertView = getLegendView(position, convertView, context);
						break view;
					case TYPE_FREE_ANSWERS_HEADER:
						convertView = getFreeAnswerHeaderView(convertView, parent);
						break view;
					case TYPE_FREE_ANSWERS:
						convertView = getFreeAnswerView(position, convertView, context);
						break view;
				}
				convertView = null;
			}

			return convertView;
		}

		private View getFreeAnswerHeaderView(View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_free_answer_header, parent, false);
				// The action TextView is cached in the tag, so recycled headers skip the lookup.
				convertView.setTag(convertView.findViewById(R.id.textAction));
			}

			TextView action = (TextView) convertView.getTag();
			// Anonymous polls have no names to show, so the toggle label is hidden.
			action.setVisibility(inquiry.getPoll().isAnonymous() ? View.GONE : View.VISIBLE);
			action.setText(isNamesCollapsed ? R.string.showParticipants : R.string.hideParticipants);

			return convertView;
		}

		private View getFreeAnswerView(int position, View convertView, Context context) {
			FreeAnswerView freeAnswerView;

			if (convertView instanceof FreeAnswerView) {
				freeAnswerView = (FreeAnswerView) convertView;
			} else {
				freeAnswerView = new FreeAnswerView(context);
			}

			// Names are shown only when the list is not collapsed.
			freeAnswerView.setModel((FreeAnswerModel) getItem(position), !isNamesCollapsed);

			return freeAnswerView;
		}

		private View getLegendView(int position, View convertView, Context context) {
			// Legend rows exist only with a chart adapter, and updateAdapters always passes a
			// styler along with one.
			if (chartAdapter == null || styler == null) {
				throw new NullPointerException();
			}

			LegendItemView legendItem = convertView instanceof LegendItemView
					? (LegendItemView) convertView
					: new LegendItemView(context);

			legendItem.setName(chartAdapter.getMeasureName(position));
			legendItem.setValue(createValueString(chartAdapter.getMeasureWeight(position)));
			legendItem.setPaint(styler.getPaint(Styler.Item.MEASURE, position));
			// The index label is 1-based.
			legendItem.setIndex(String.valueOf(position + 1));

			return legendItem;
		}

		/**
		 * Converts a fraction to a percent string and drops decimals from whole numbers: 0.25
		 * gives "25%", 1/3 gives "33.3%" with the default locale's decimal separator.
		 */
		private String createValueString(float value) {
			value *= 100f;
			return Math.abs(((int) value) - value) < 0.0001f
					? (Integer.toString((int) value) + "%")
					: String.format(Locale.getDefault(), "%.1f%%", value);
		}

		private int correctIndex(int position, int viewType) {
			switch (viewType) {
				case TYPE_FREE_ANSWERS:
					// Skips the legend rows and the header: with 3 legend rows, position 4 maps to
					// free answer 0.
					position -= getLegendItemsCount() + 1;
					break;
				case TYPE_FREE_ANSWERS_HEADER:
					position -= getLegendItemsCount();
					break;
			}
			return position;
		}
	}

	/**
	 * One distinct free-text answer and the owners who gave it, with one name entry per answer and
	 * duplicates kept.
	 */
	public class FreeAnswerModel {
		private String text;
		private List<String> names = new ArrayList<String>();

		private FreeAnswerModel(String text) {
			this.text = text;
		}

		public void addName(String ownerName) {
			if (Strings.isNullOrEmpty(ownerName)) {
				// Missing owner names are kept as null placeholders so each answer is still
				// counted; getNames(Context) turns them into empty strings.
				this.names.add(null);
			} else {
				this.names.add(ownerName.intern());
			}
		}

		public String getText() {
			return this.text;
		}

		public List<String> getNames() {
			return names;
		}

		/**
		 * Returns a new list, so the stored names stay unchanged.
		 */
		public List<String> getNames(Context context) {
			ArrayList<String> names = new ArrayList<String>(this.names.size());
			for (String name : this.names) {
				if (name == null) {
					names.add("");
				} else {
					names.add(name);
				}
			}
			return names;
		}
	}
}
