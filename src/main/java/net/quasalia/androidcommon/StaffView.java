package net.quasalia.androidcommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import net.quasalia.androidapp.R;
import net.quasalia.model.Fragment;
import net.quasalia.model.Note;
import net.quasalia.model.Song;

/**
 * A large view that draws an image of the current song on a staff.
 * 
 */
public class StaffView extends View {

	private Paint linePaint = new Paint();

	private Paint fillPaint = new Paint();

	private RectF r = new RectF();

	private Path p = new Path();

	private Matrix m = new Matrix();

	StaffLayout layout = new StaffLayout();

	Bitmap edgeBitmap;

	private SVG clefPicture;

	public StaffView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linePaint.setAntiAlias(true);
		fillPaint.setAntiAlias(true);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.paper_texture);
		// The shader tiles the texture in both directions, so fills with this paint, hollow note
		// heads included, show paper rather than flat white.
		BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		fillPaint.setColor(0xffffffff);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setShader(shader);
		edgeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edge2);
		try {
			clefPicture = SVG.getFromResource(getResources(), R.raw.gclef_basic);
		} catch (SVGParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Calculate the layout parameters.
	 * 
	 * @param layout the layout to update
	 * @param height the height of the drawing area, in pixels
	 */
	static void computeLayout(StaffLayout layout, int height) {
		// Everything scales with height. For 300: lineSpacing 25, spacing 62.5, staffTop 100,
		// headWidth 37.5, stemLength 87.5, chordY 70.
		layout.height = height;
		layout.lineSpacing = height / 12.0f;
		layout.spacing = layout.lineSpacing * 2.5f;
		layout.staffTop = height / 3;
		layout.headWidth = layout.lineSpacing * 1.5f;
		layout.headHeight = layout.lineSpacing;
		layout.stemLength = layout.lineSpacing * 3.5f;
		// Chord names sit 30 px above the staff, clamped to 0 when staffTop is under 30.
		layout.chordY = Math.max(0, layout.staffTop - 30);
		layout.margin = layout.lineSpacing;
		layout.clefHeight = layout.lineSpacing * 6.7949367f;
		layout.clefTop = layout.staffTop - layout.clefHeight * 0.17883755f;
		layout.clefWidth = layout.clefHeight * 0.37257823f;

		SongController sc = SongController.getInstance();
		Song song = sc.getSong();

		// With no song, width keeps whatever value it had before.
		if (song != null) {
			int bars = 0;
			int beats = 0;
			for (Fragment fragment : song.getFragments()) {
				if (fragment.isStartsBar()) {
					bars++;
				}
				beats += fragment.getNotes().size();
			}

			// One spacing per note and per bar-starting fragment. Height 300, 8 notes, 2 bars: 25
			// + 63.3 + 62.5 + 800 + 125, about 1075.
			layout.width = (int) (layout.margin + layout.clefWidth + layout.spacing
					+ beats * (layout.headWidth + layout.spacing) + bars * layout.spacing);
		}
	}

	/**
	 * Cause the view to update itself.
	 */
	public void requestRedraw() {
		post(new StaffLayoutTask(this));
	}

	/**
	 * Draws a staff and all the elements of the current song.
	 * 
	 * @param layout the layout system to use
	 * @param canvas the canvas to draw on
	 * @param linePaint the paint to use for lines and text
	 * @param fillPaint the paint to use for fill areas
	 * @param p the path used to create polygons
	 * @param r the rect used to draw ovals
	 * @param m the matrix used to transform paths
	 */
	void drawStaff(StaffLayout layout, Canvas canvas, Paint linePaint, Paint fillPaint, Path p, RectF r, Matrix m) {
		float x, y;

		// set up paint, layout
		linePaint.setStrokeWidth(2.0f);
		// The text size is fixed and does not scale with height.
		linePaint.setTextSize(24.0f);
		linePaint.setTypeface(Typeface.MONOSPACE);

		// x is our current position along the ruler
		x = layout.margin;
		// height of the ledger line for middle C, below the staff
		float ledgerY = layout.staffTop + layout.lineSpacing * 5;

		// draw clef
		try {
			// If the clef throws, x is not advanced and notes start at the margin.
			r.left = x;
			r.right = x + layout.clefWidth;
			r.top = layout.clefTop;
			r.bottom = layout.clefTop + layout.clefHeight;
			canvas.drawPicture(clefPicture.renderToPicture(), r);
			x += layout.clefWidth + layout.spacing;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// get the song data
		SongController sc = SongController.getInstance();
		Song song = sc.getSong();

		// draw notes
		if (song != null) {
			boolean justStarted = true;
			for (Fragment fragment : song.getFragments()) {
				List<Note> notes = fragment.getNotes();

				linePaint.setColor(0xff000000);
				// The first fragment never gets a leading bar line, even when it starts a bar.
				if (justStarted) {
					justStarted = false;
				} else if (fragment.isStartsBar()) {
					// draw bar
					canvas.drawLine(x, layout.staffTop, x, layout.staffTop + layout.lineSpacing * 4, linePaint);
					x += layout.spacing;
				}

				// draw chord name
				canvas.drawText(fragment.getChord().toString(), x, layout.chordY, linePaint);

				boolean stemUp = true;
				// stem direction shared by all notes of the current beam
				boolean beamStemUp = true;
				// Beam state is reset per fragment, so beams never cross fragments.
				boolean beaming = false;
				float bx1 = -1;
				float by1 = -1;

				int noteCount = notes.size();

				for (int noteCounter = 0; noteCounter < noteCount; noteCounter++) {
					Note note = notes.get(noteCounter);

					// draw the head
					y = ledgerY - note.getPitch() * layout.lineSpacing / 2;
					// Each pitch step is half a line spacing up from the middle C ledger: pitch 2
					// sits on the bottom line, pitch 10 on the top line.
					r.left = x;
					r.right = x + layout.headWidth;
					r.top = y - layout.headHeight / 2;
					r.bottom = y + layout.headHeight / 2;
					linePaint.setColor(0xff000000);
					canvas.drawOval(r, linePaint);

					// Lengths 4 and 6 are made hollow by a tilted inner oval drawn in fillPaint;
					// length 8 gets a narrower oval at another angle.
					if (note.getLength() == 4 || note.getLength() == 6) {
						r.left = x + layout.headWidth / 6;
						r.right = x + (5 * layout.headWidth) / 6;
						r.top = y - layout.headHeight / 4;
						r.bottom = y + layout.headHeight / 4;
						canvas.save();
						canvas.rotate(-30, r.centerX(), r.centerY());
						canvas.drawOval(r, fillPaint);
						canvas.restore();
					} else if (note.getLength() == 8) {
						r.left = x + layout.headWidth / 4;
						r.right = x + (3 * layout.headWidth) / 4;
						r.top = y - layout.headHeight / 4;
						r.bottom = y + layout.headHeight / 4;
						canvas.save();
						canvas.rotate(65, r.centerX(), r.centerY());
						canvas.drawOval(r, fillPaint);
						canvas.restore();
					}

					// draw the stem
					stemUp = note.getPitch() < 6;
					// Below pitch 6, the middle line, stems point up. The closing note of a beam
					// takes the first note's direction so both beam ends meet.
					if (beaming) {
						stemUp = beamStemUp;
					}
					if (note.getLength() < 8) {
						linePaint.setColor(0xff000000);
						if (stemUp) {
							canvas.drawLine(x + layout.headWidth, y, x + layout.headWidth, y - layout.stemLength, linePaint);
						} else {
							canvas.drawLine(x, y, x, y + layout.stemLength, linePaint);
						}
					}

					// draw the tail
					if (note.getLength() == 1) {
						float xOffset = stemUp ? layout.headWidth : 0;
						float yOffset = stemUp ? -layout.stemLength : layout.stemLength;
						
						// join up beams
						if (beaming) {
							// Cap points toward the heads and gives the beam its thickness.
							float cap = stemUp ? layout.stemLength * .2f : -layout.stemLength * .2f;
							p.reset();
							p.moveTo(bx1, by1);
							p.lineTo(x + xOffset, y + yOffset);
							p.lineTo(x + xOffset, y + yOffset + cap);
							p.lineTo(bx1, by1 + cap);
							p.close();
							canvas.drawPath(p, linePaint);
							// Beams join pairs only, so a third length-1 note in a row starts a
							// new pair or gets a flag.
							beaming = false;
						} else {						
							// A beam starts only if the next note in this fragment is also length
							// 1.
							if (!beaming && note.getLength() == 1 && noteCounter < noteCount - 1
									&& notes.get(noteCounter + 1).getLength() == 1) {
								beaming = true;
								beamStemUp = stemUp;
								by1 = y + yOffset;
								bx1 = x + xOffset;
							}
							// no beam free flag
							else {
								p.reset();
								p.moveTo(x + xOffset, y + yOffset);
								p.cubicTo((float) (x + xOffset + .15 * layout.headWidth), (float) (y + yOffset + .2 * layout.stemLength), 
										x + xOffset + layout.headWidth, (float) (y + yOffset + .4 * layout.stemLength), 
										(float) (x + xOffset + .5 * layout.headWidth), (float) (y + yOffset + .8 * layout.stemLength));
								p.cubicTo((float) (x + xOffset + .7 * layout.headWidth), (float) (y + yOffset + .5 * layout.stemLength), 
										(float) (x + xOffset + .3 * layout.headWidth), (float) (y + yOffset + .3 * layout.stemLength), 
										x + xOffset, (float) (y + yOffset + .2 * layout.stemLength));
								p.close();
								if (!stemUp) {
									// mirror the flag around the end of the stem
									m.reset();
									// Scaling by -1 and then shifting by twice the stem end
									// reflects about that end, so a point d below it ends up d
									// above.
									m.setScale(1, -1);
									p.transform(m);
									m.setTranslate(0, (y + yOffset) * 2);
									p.transform(m);
								}
								canvas.drawPath(p, linePaint);
							}
						}
					}

					// draw the dot (counts double)
					if (note.getLength() % 3 == 0) {
						// Lengths divisible by 3, such as 3 and 6, get a dot.
						linePaint.setColor(0xff000000);
						canvas.drawCircle((float) (x + 1.5 * layout.headWidth), y, (float) (.2 * layout.headHeight), linePaint);
					}

					// draw small line for C below center
					if (note.getPitch() <= 0) {
						linePaint.setColor(0xff000000);
						// Only this one ledger is drawn; lower pitches get no extra lines.
						canvas.drawLine((float) (x - .3 * layout.headWidth), ledgerY, (float) (x + 1.3 * layout.headWidth), ledgerY, linePaint);
					}

					x += layout.headWidth + layout.spacing;
				}
			}
		}

		// draw lines
		linePaint.setColor(0xff000000);
		for (int i = 0; i < 5; i++) {
			y = layout.staffTop + layout.lineSpacing * i;
			canvas.drawLine(0, y, layout.width, y, linePaint);

		}

		// closing bar lines
		canvas.drawLine(x, layout.staffTop, x, layout.staffTop + layout.lineSpacing * 4, linePaint);
		// Leaves the stroke at 7; drawStaff sets 2 at its start, so the next draw is unaffected.
		linePaint.setStrokeWidth(7.0f);
		x += 9;
		canvas.drawLine(x, layout.staffTop, x, layout.staffTop + layout.lineSpacing * 4, linePaint);
	}

	/**
	 * Renders the staff and creates a bitmap.
	 * 
	 * @return a bitmap containing an image of the song
	 */
	Bitmap getSongAsBitmap() {
		StaffLayout bitmapLayout = new StaffLayout();
		int height = 300;

		// set up parameters
		computeLayout(bitmapLayout, height);

		Bitmap bitmap = Bitmap.createBitmap(bitmapLayout.width, bitmapLayout.height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Fresh paints leave the view's paints untouched. This fillPaint has no texture, so the
		// background and hollow heads come out plain white.
		Paint linePaint = new Paint();
		linePaint.setAntiAlias(true);
		Paint fillPaint = new Paint();
		fillPaint.setColor(0xffffffff);
		Path p = new Path();
		RectF r = new RectF();

		// fill with white
		canvas.drawPaint(fillPaint);

		Matrix m = new Matrix();
		// draw staff
		drawStaff(bitmapLayout, canvas, linePaint, fillPaint, p, r, m);

		return bitmap;
	}

	@Override
	public void onDraw(Canvas canvas) {
		// fill with background texture
		canvas.drawPaint(fillPaint);

		// draw torn edges
		if (getHeight() > 160) {
			// The + 1 covers a partial last tile: width 500 with 64 px tiles draws 8. Edges are
			// skipped at heights of 160 or less.
			for (int i = 0; i < getWidth() / edgeBitmap.getWidth() + 1; i++) {
				m.setTranslate(i * edgeBitmap.getWidth(), 0);
				canvas.drawBitmap(edgeBitmap, m, null);
				// Rotating 180 about the origin moves the tile into negative space, and the
				// translation then puts it on the bottom edge beneath tile i.
				m.setRotate(180);
				m.postTranslate((i + 1) * edgeBitmap.getWidth(), getHeight());
				canvas.drawBitmap(edgeBitmap, m, null);
			}
		}

		// draw staff
		drawStaff(layout, canvas, linePaint, fillPaint, p, r, m);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		// Layout sizes derive from the height, so any size change requests a redraw.
		requestRedraw();
	}
}
