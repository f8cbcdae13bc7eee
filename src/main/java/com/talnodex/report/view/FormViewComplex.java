/*
 * Draws a table whose rows are painted by a CellAdapter and turns taps into cell-click callbacks.
 * setData stores the adapter and builds RowInfo spans, counted in units of itemHeight from the
 * adapter's row heights, and ColumnInfo pixel ranges sized by measuring sample text. onMeasure,
 * onDraw and onTouchEvent all read those two lists. onDraw fills each row band with alternating
 * colors, resets the text color and gives the adapter the row's rectangle to draw in. A down and
 * up pair within touch slop counts as a tap; the tap is mapped to a column, a row and the
 * item-height step inside that row, then reported through onCellClick.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.talnodex.mgm.R;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;

public class FormViewComplex extends View {
	private final int screenWidth;
	/**
	 * Rebuilt by setData in adapter row order; each span is contiguous with the one before it.
	 */
	private ArrayList<RowInfo> rowInfos = new ArrayList<>();
	/**
	 * Seed string that makeSampleText repeats to build text for measuring column width; it grows
	 * in place and keeps its size between calls.
	 */
	private String sampleText = "大";
	private ArrayList<ColumnInfo> columnInfos = new ArrayList<>();
	private CellAdapter adapter;
	private Paint paint;
	private TextPaint textPaint;

	protected int itemWidth;
	protected int itemHeight;
	private int oddRowColor;
	private int evenRowColor;
	private int textSize;
	private int textColor;
	private int rowCount;
	private int columnCount;

	private float density;
	private float textHeight;
	private float touchDownX;
	private float touchDownY;

	public FormViewComplex(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public FormViewComplex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;

		initDefaults(context);
		// Reads the same styleable as FormView, with the same raw index positions mapped to the
		// same fields.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FormView, defStyle, 0);
		int N = a.getIndexCount();
		for (int i = 0; i < N; ++i) {
			int attr = a.getIndex(i);
			if (attr == 5) {
				itemWidth = a.getDimensionPixelOffset(attr, 100);
			} else if (attr == 3) {
				itemHeight = a.getDimensionPixelOffset(attr, 46);
			} else if (attr == 2) {
				oddRowColor = a.getColor(attr, Color.parseColor("#FFFFFF"));
			} else if (attr == 1) {
				evenRowColor = a.getColor(attr, Color.parseColor("#FFFFFF"));
			} else if (attr == 4) {
				textSize = a.getDimensionPixelOffset(attr, 13);
			} else if (attr == 7) {
				textColor = a.getColor(attr, Color.parseColor("#000000"));
			} else if (attr == 6) {
				rowCount = a.getInt(attr, 1);
			} else if (attr == 0) {
				columnCount = a.getInt(attr, 1);
			}
		}
		a.recycle();

		initPaints();
	}

	private void initDefaults(Context context) {
		itemWidth = NetworkUtil.dip2px(context, 100.0F);
		itemHeight = NetworkUtil.dip2px(context, 46.0F);
		oddRowColor = Color.parseColor("#FFFFFF");
		evenRowColor = Color.parseColor("#FFFFFF");
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, context.getResources().getDisplayMetrics());
		textColor = Color.parseColor("#000000");
		rowCount = 5;
		columnCount = 5;
	}

	private void initPaints() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(oddRowColor);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(textSize);
		textPaint.setColor(textColor);
		textPaint.density = density;
		Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
		// ascent is negative, so this equals bottom - descent + |ascent|; for example, ascent -14,
		// descent 4 and bottom 5 give 15.
		textHeight = fontMetrics.bottom - fontMetrics.descent - fontMetrics.ascent;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Width is the right edge of the last column, or itemWidth * columnCount before any
		// columns exist; buildRowInfos sets rowCount from getHeaderRowCount.
		setMeasuredDimension(getSumColumnWidth(), itemHeight * rowCount);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Without an adapter nothing is drawn and rowInfos is empty.
		if(adapter != null){
			int size = rowInfos.size();
			for(int i = 0; i < size; i++){
				RowInfo rowInfo = rowInfos.get(i);
				if (i % 2 == 0) {
                    paint.setColor(evenRowColor);
                } else {
                    paint.setColor(oddRowColor);
                }
				// A span with top 2 and bottom 5 at itemHeight 138 fills y from 276 to 690; the
				// band's width is itemWidth times the adapter's column count.
				canvas.drawRect(0, itemHeight * rowInfo.top, itemWidth * adapter.getColumnCount(), itemHeight * rowInfo.bottom, paint);

                textPaint.setColor(textColor); //防止adapter中在某个单元格中改变颜色后，所有单元格都都一样

				// The adapter draws the whole row inside this rectangle, whose width is the summed
				// measured column width.
				adapter.drawCell(i, textPaint, canvas, new Rect(0, itemHeight * rowInfo.top, getSumColumnWidth(), itemHeight * rowInfo.bottom));
			}
		}
	}

	/**
	 * Get the text height
	 *
	 * @return the height of one line of text
	 */
	public float getTextHeight(){
		return textHeight;
	}

	public int getItemHeight(){
		return itemHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				touchDownX = x;
				touchDownY = y;
				break;
			case MotionEvent.ACTION_UP:
				// A tap counts only if the finger moved less than the scaled touch slop on both
				// axes; any other gesture produces no click.
				if(Math.abs(x - touchDownX) < ViewConfiguration.get(getContext()).getScaledTouchSlop() && Math.abs(y - touchDownY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()){
					if(adapter != null) {
						// Stays 0 when x falls outside every column range, so such taps report
						// column 0.
						int column = 0;
						for (int i = 0; i < columnInfos.size(); i++) {
							if (x >= columnInfos.get(i).left && x < columnInfos.get(i).right) {
								column = columnInfos.get(i).columnIndex;
								break;
							}
						}
						// Converts y to item-height units by truncation; for example, y 300 at
						// itemHeight 138 gives 2.
						int touchY = (int) (y / itemHeight);
						for(int i=0;i<rowInfos.size();i++){
							RowInfo rowInfo = rowInfos.get(i);
							if(touchY >= rowInfo.top && touchY < rowInfo.bottom){
								// The last argument is the step inside the row; touchY 3 in a row
								// whose top is 2 gives 1.
								adapter.onCellClick(column, rowInfo.index, touchY - rowInfo.top);
								break;
							}
						}
					}
				}
				break;
		}
		// Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
		// coming to this view.
		return true;
	}

	/**
	 * Only the row and column lists are rebuilt; nothing here calls invalidate or requestLayout.
	 */
	public void setData(CellAdapter adapter){
		this.adapter = adapter;
		buildRowInfos();
		buildColumnInfos();
	}

	private void buildRowInfos(){
		rowInfos.clear();
		if(adapter != null){
			columnCount = adapter.getColumnCount();
			rowCount = adapter.getHeaderRowCount();
			int top = 0;
			for(int i=0;i<adapter.getRowCount();i++){
				// Spans follow one another; heights 1, 3 and 2 give [0,1), [1,4) and [4,6).
				rowInfos.add(new RowInfo(i, top, top + adapter.getRowHeight(i)));
				top += adapter.getRowHeight(i);
			}
		}
	}

	private void buildColumnInfos(){
		columnInfos.clear();
		if(adapter != null){
			int left = 0;
			for(int i=0;i<adapter.getColumnCount();i++){
				// Every column is measured with column 0's text length plus one; for example, a
				// length of 4 measures 5 sample characters, so all columns get the same width.
				float textWidth = textPaint.measureText(makeSampleText(adapter.getTextLength(0)+1));
				columnInfos.add(new ColumnInfo(i, left, left + (int) textWidth));
				left += (int) textWidth;
			}
		}
	}

	private String makeSampleText(int textLength){
		// The seed doubles until it is long enough; a request for 5 grows it from 1 to 2, 4 and
		// then 8 characters, and the first 5 are returned.
		while (sampleText.length() < textLength){
			sampleText += sampleText;
		}
		return sampleText.substring(0, textLength);
	}

	private int getSumColumnWidth(){
		if(columnInfos.size() == 0){
			return itemWidth * columnCount;
		}
		else {
			// Columns start at 0 and touch one another, so the last right edge is the total width.
			return columnInfos.get(columnInfos.size() - 1).right;
		}
	}

    /**
     * Supplies the row and column counts, row heights in itemHeight units, per-column text
     * lengths, row drawing and click handling.
     */
    public interface CellAdapter{
		int getRowCount();

		int getColumnCount();

		/**
		 * Get the length of text in one Cell, which is used for deciding the column width
		 */
		int getTextLength(int columnIndex);

		int getRowHeight(int rowIndex);

		/**
		 * Used by caller to draw for each cell
		 * @param rowIndex 从0开始
		 * @param paint to drawText
		 * @param canvas target where to draw cell on
		 * @param rect the cell's rectangle
		 */
		void drawCell(int rowIndex, Paint paint, Canvas canvas, Rect rect);

		/**
		 * How many rows are used by header
		 */
		int getHeaderRowCount();

		/**
		 * column is a ColumnInfo index, row is the adapter row index, and index is the item-height
		 * step inside that row.
		 */
		void onCellClick(int column, int row, int index);
	}

	static class RowInfo{
		public int index;//第几行
		public int top;//row的起始位置(以单元格高度为单位)
		public int bottom;//row的结束位置(以单元格高度为单位，不含)

		public RowInfo(int index, int top, int bottom) {
			this.index = index;
			this.top = top;
			this.bottom = bottom;
		}
	}

	/**
	 * Pixel range of a column, with left included and right excluded, as the touch test uses it.
	 */
	static class ColumnInfo{
		public int columnIndex;
		public int left;
		public int right;

		public ColumnInfo(int columnIndex, int left, int right) {
			this.columnIndex = columnIndex;
			this.left = left;
			this.right = right;
		}
	}
}
