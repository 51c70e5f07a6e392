package Milebex;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A slider with two thumbs drawn by OSliderUI: thumb 0 holds the upper value and thumb 1 the lower
 * one, each in its own range model. The slider's own model is thumb 0's; changes of either thumb
 * reach the slider's change listeners. A thumb can be disabled on its own.
 */
public class OSlider extends JSlider
{
	private BoundedRangeModel[] models;

	public OSlider()
	{
		this(HORIZONTAL);
	}

	public OSlider(int orientation)
	{
		super(orientation);
		models = new BoundedRangeModel[] {
				new DefaultBoundedRangeModel(getMaximum(), 0, getMinimum(), getMaximum()),
				new DefaultBoundedRangeModel(getMinimum(), 0, getMinimum(), getMaximum()) };
		setModel(models[0]);
		models[1].addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				fireStateChanged();
			}
		});
		// The UI installed by JSlider's constructor saw no models yet; install it again now.
		updateUI();
	}

	@Override
	public void updateUI()
	{
		setUI(new OSliderUI());
	}

	public BoundedRangeModel[] getModels()
	{
		return models;
	}

	public BoundedRangeModel getModel(int thumb)
	{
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

	/** Sets the value of the thumb that has the focus. */
	@Override
	public void setValue(int value)
	{
		if (models == null)
		{
			super.setValue(value);
			return;
		}
		setValue(((OSliderUI) getUI()).getThumbIndex(), value);
	}

	@Override
	public void setMinimum(int minimum)
	{
		super.setMinimum(minimum);
		if (models != null)
		{
			models[1].setMinimum(minimum);
		}
	}

	@Override
	public void setMaximum(int maximum)
	{
		super.setMaximum(maximum);
		if (models != null)
		{
			models[1].setMaximum(maximum);
		}
	}

	public boolean isEnabled(int thumb)
	{
		return ((OSliderUI) getUI()).thumbs[thumb].isEnabled();
	}

	public void setEnabled(int thumb, boolean enabled)
	{
		((OSliderUI) getUI()).thumbs[thumb].setEnabled(enabled);
		repaint();
	}
}
