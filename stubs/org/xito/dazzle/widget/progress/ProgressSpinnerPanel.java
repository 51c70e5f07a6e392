// Stands in for org.xito.dazzle.widget.progress.ProgressSpinnerPanel (a widget library served by no
// registry): a busy box with a spinner, a line of text and a cancel button, fading in and out.
package org.xito.dazzle.widget.progress;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.UIManager;

public class ProgressSpinnerPanel extends JPanel
{
	private final ProgressSpinner.SpinnerTheme m_theme;
	private final ProgressSpinner m_spinner;
	private final JLabel m_label = new JLabel();
	private final JButton m_cancelButton = new JButton(UIManager.getString("OptionPane.cancelButtonText"));
	private final Timer m_fadeTimer;
	private Runnable m_cancelTask;
	private int m_iFadeInTime;
	private int m_iFadeOutTime;
	private boolean m_bRunning;
	private long m_lFadeStart;
	private float m_fAlpha = 1f;

	public ProgressSpinnerPanel(ProgressSpinner.SpinnerTheme theme)
	{
		super(new BorderLayout(8, 8));
		m_theme = theme.copy();
		m_spinner = new ProgressSpinner(m_theme);
		setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder(12, 16, 12, 16));
		m_label.setForeground(m_theme.m_spokeColor);
		m_label.setHorizontalAlignment(JLabel.CENTER);
		add(m_spinner, BorderLayout.NORTH);
		add(m_label, BorderLayout.CENTER);
		add(m_cancelButton, BorderLayout.SOUTH);
		m_cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_cancelTask != null)
				{
					m_cancelTask.run();
				}
			}
		});
		m_fadeTimer = new Timer(40, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fadeStep();
			}
		});
	}

	public void setText(String text)
	{
		m_label.setText(text);
	}

	public void setCancelEnabled(boolean bEnabled)
	{
		m_cancelButton.setVisible(bEnabled);
	}

	public void setCancelTask(Runnable task)
	{
		m_cancelTask = task;
	}

	public void setFadeInTime(int iMillis)
	{
		m_iFadeInTime = iMillis;
	}

	public void setFadeOutTime(int iMillis)
	{
		m_iFadeOutTime = iMillis;
	}

	public void start()
	{
		m_bRunning = true;
		m_spinner.start();
		startFade();
	}

	public void stop()
	{
		m_bRunning = false;
		startFade();
	}

	private void startFade()
	{
		m_lFadeStart = System.currentTimeMillis();
		fadeStep();
		m_fadeTimer.start();
	}

	private void fadeStep()
	{
		long lElapsed = System.currentTimeMillis() - m_lFadeStart;
		int iTime = m_bRunning ? m_iFadeInTime : m_iFadeOutTime;
		float fDone = iTime > 0 ? Math.min(1f, (float) lElapsed / iTime) : 1f;
		m_fAlpha = m_bRunning ? fDone : 1f - fDone;
		if (fDone >= 1f)
		{
			m_fadeTimer.stop();
			if (!m_bRunning)
			{
				m_spinner.stop();
			}
		}
		repaint();
	}

	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, m_fAlpha));
		super.paint(g2);
		g2.dispose();
	}

	protected void paintComponent(Graphics g)
	{
		if (m_theme.m_panelColor != null)
		{
			Graphics2D g2 = (Graphics2D) g.create();
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setColor(m_theme.m_panelColor);
			g2.fillRoundRect(0, 0, getWidth(), getHeight(), 16, 16);
			g2.dispose();
		}
	}
}
