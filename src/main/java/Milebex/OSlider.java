package Milebex;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider with two thumbs drawn by OSliderUI: thumb 0 sets the upper value, thumb 1 the lower one.
 * Each thumb has its own model and can be enabled on its own; the single-value calls act on the
 * thumb the user last picked.
 */
public class OSlider extends JSlider
{
	private static final int THUMB_COUNT = 2;

	private BoundedRangeModel[] models;
	private boolean[] thumbEnabled;

	public OSlider()
	{
		this(HORIZONTAL);
	}

	/**
	 * @param orientation JSlider.HORIZONTAL (0) or JSlider.VERTICAL (1)
	 */
	public OSlider(int orientation)
	{
		super(orientation);
		models = new BoundedRangeModel[THUMB_COUNT];
		thumbEnabled = new boolean[THUMB_COUNT];
		// Changes of either thumb reach the slider's own listeners.
		ChangeListener forwarder = new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireStateChanged();
			}
		};
		for (int i = 0; i < THUMB_COUNT; i++)
		{
			// Thumb 0 starts at the maximum and thumb 1 at the minimum, so with JSlider's default
			// range 0 to 100 they begin at 100 and 0.
			int value = (i == 0) ? getMaximum() : getMinimum();
			models[i] = new DefaultBoundedRangeModel(value, 0, getMinimum(), getMaximum());
			models[i].addChangeListener(forwarder);
			thumbEnabled[i] = true;
		}
		// The UI put in by JSlider's constructor saw no thumb models yet; it is put in again.
		updateUI();
	}

	@Override
	public void updateUI()
	{
		// JSlider's constructor asks for a UI before the thumb models exist; it gets the default
		// one until then.
		if (models == null)
			super.updateUI();
		else
			setUI(new OSliderUI());
	}

	public BoundedRangeModel[] getModels()
	{
		// Returns the internal array itself, so replacing an entry changes the slider's thumbs.
		return models;
	}

	public BoundedRangeModel getModel(int thumb)
	{
		// thumb must be 0 or 1; any other index throws ArrayIndexOutOfBoundsException.
		return models[thumb];
	}

	public int getValue(int thumb)
	{
		return models[thumb].getValue();
	}

	public void setValue(int thumb, int value)
	{
		models[thumb].setValue(value);
	}

	@Override
	public int getValue()
	{
		// During JSlider's constructor the thumb models do not exist yet, so the inherited single
		// model answers.
		if (models == null)
			return super.getValue();
		return getValue(currentThumb());
	}

	@Override
	public void setValue(int value)
	{
		if (models == null)
		{
			super.setValue(value);
			return;
		}
		setValue(currentThumb(), value);
	}

	@Override
	public void setMinimum(int minimum)
	{
		// Each thumb model clamps its value into the new range; a minimum of 20 moves a thumb at 0
		// up to 20.
		super.setMinimum(minimum);
		if (models != null)
			for (int i = 0; i < THUMB_COUNT; i++)
				models[i].setMinimum(minimum);
	}

	@Override
	public void setMaximum(int maximum)
	{
		super.setMaximum(maximum);
		if (models != null)
			for (int i = 0; i < THUMB_COUNT; i++)
				models[i].setMaximum(maximum);
	}

	@Override
	public void setValueIsAdjusting(boolean adjusting)
	{
		// Only the thumb the user last picked gets the adjusting flag.
		super.setValueIsAdjusting(adjusting);
		if (models != null)
			models[currentThumb()].setValueIsAdjusting(adjusting);
	}

	public void setEnabled(int thumb, boolean enabled)
	{
		thumbEnabled[thumb] = enabled;
		// This flag is separate from the component's own enabled state; repaint shows the change.
		repaint();
	}

	public boolean isEnabled(int thumb)
	{
		return thumbEnabled[thumb];
	}

	private int currentThumb()
	{
		if (getUI() instanceof OSliderUI)
			return ((OSliderUI) getUI()).getThumbIndex();
		// Without OSliderUI, single-value calls act on thumb 0, the upper value.
		return 0;
	}
}
