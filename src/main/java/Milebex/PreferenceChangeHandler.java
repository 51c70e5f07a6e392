/*
 * Pushes font, line-rule and axis-rule preferences into the static LGPane defaults and into each
 * PlotControl returned by the frame's m_PlotManager. Every change is logged through the
 * OnsetSystem first, and the event key then selects one of three independent blocks; keys outside
 * them are only logged. Rule lists are parsed from pipe-separated records of comma-separated
 * fields stored in m_ChangeListenerNode. The axis block also reconciles each plot's command
 * manager with the frame's undo/redo settings.
 */
package Milebex;

import Graphing.LGPane;
import Graphing.PlotControl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

final class PreferenceChangeHandler
  implements PreferenceChangeListener
{
  /**
   * Provides the preference node, the plot manager, the logging system and the undo/redo settings
   * read below.
   */
  private MilebexFrame frame;

  PreferenceChangeHandler(MilebexFrame frame)
  {
    this.frame = frame;
  }

  public final void preferenceChange(PreferenceChangeEvent event)
  {
    java.util.List plots = null;
    // The key is logged before any handling, including keys that none of the blocks below match.
    this.frame.getOnsetSystem().writeLoggingMessage("Pref change event: " + event.getKey());
    if ((event.getKey().equals("font_size")) || (event.getKey().equals("font_style")) || (event.getKey().equals("font_type")) || (event.getKey().equals("font_color")))
    {
      // Values are read back from the node rather than taken from the event, so all four font
      // settings are refreshed whichever one changed. The defaults are size 9, style 0 and colour
      // 0.
      int fontSize = this.frame.m_ChangeListenerNode.getInt("font_size", 9);
      int fontStyle = this.frame.m_ChangeListenerNode.getInt("font_style", 0);
      String fontType = this.frame.m_ChangeListenerNode.get("font_type", PreferencesDialog.FONT_TYPE);
      // The stored int becomes an opaque RGB Color; for example, 16711680 gives pure red.
      Color fontColor = new Color(this.frame.m_ChangeListenerNode.getInt("font_color", 0));
      LGPane.DEF_FONT_SIZE = fontSize;
      LGPane.DEF_FONT_STYLE = fontStyle;
      LGPane.DEF_FONT_TYPE = fontType;
      LGPane.DEF_FONT_COLOR = fontColor;
      // The font colour is reused as the default axis and label colour.
      LGPane.DEF_AXIS_COLOR = fontColor;
      LGPane.DEF_LABEL_COLOR = fontColor;
      // Without a plot manager, only the static LGPane defaults are changed.
      if (this.frame.m_PlotManager != null)
      {
        plots = this.frame.m_PlotManager.getPlots();
        ListIterator iterator = plots.listIterator();
        while (iterator.hasNext())
        {
          PlotControl control = (PlotControl)iterator.next();
          control.updateFont(fontType, fontStyle, fontSize, fontColor);
          control.REFRESH();
        }
      }
    }
    // Line rules are reparsed whenever a line-rule key or use_same_series_color changes, whatever
    // the same-series-colour setting is.
    if ((event.getKey().equals("use_same_series_color")) || (event.getKey().equals("line_rules")) || (event.getKey().equals("use_lines_rules")))
    {
      ArrayList rules = new ArrayList();
      boolean useLineRules = this.frame.m_ChangeListenerNode.getBoolean("use_lines_rules", false);
      // Unlike the other two settings, use_same_series_color is read from getPreferences() and not
      // from m_ChangeListenerNode.
      boolean useSameSeriesColor = this.frame.getPreferences().getBoolean("use_same_series_color", PreferencesDialog.bUSE_SAME_SERIES_COLOR);
      // The pipe is escaped because split takes a regular expression; an unescaped | would split
      // between every character.
      String separator = "\\|";
      if (!this.frame.m_ChangeListenerNode.get("line_rules", "").equals(""))
      {
        String[] ruleStrings = this.frame.m_ChangeListenerNode.get("line_rules", "").split(separator);
        // Empty records, such as those produced by a doubled or leading pipe, are skipped.
        for (int k = 0; k < ruleStrings.length; k++)
          if (!ruleStrings[k].toString().equals(""))
          {
            String[] parts = ruleStrings[k].toString().split(",");
            // Each record needs at least four comma-separated integers, so "1,2,3,255" gives
            // OLineRule(1, 2, 3, blue). A non-number throws NumberFormatException and fewer fields
            // throw ArrayIndexOutOfBoundsException, either of which ends the handler.
            rules.add(new OLineRule(Integer.parseInt(parts[0].toString()), Integer.parseInt(parts[1].toString()), Integer.parseInt(parts[2].toString()), new Color(Integer.parseInt(parts[3].toString()))));
          }
      }
      LGPane.USE_SAME_SERIES_COLOR = useSameSeriesColor;
      LGPane.USE_LINE_RULES = useLineRules;
      // The static list is a synchronized wrapper, while the plots below receive the unwrapped
      // list.
      LGPane.LINE_RULES = Collections.synchronizedList(rules);
      if (this.frame.m_PlotManager != null)
      {
        plots = this.frame.m_PlotManager.getPlots();
        ListIterator iterator = plots.listIterator();
        while (iterator.hasNext())
        {
          PlotControl control = (PlotControl)iterator.next();
          control.updateLines(useSameSeriesColor, useLineRules, rules);
          control.REFRESH();
        }
      }
    }
    if ((event.getKey().equals("axis_rules")) || (event.getKey().equals("use_axis_rules")))
    {
      ArrayList rules = new ArrayList();
      boolean useAxisRules = this.frame.m_ChangeListenerNode.getBoolean("use_axis_rules", false);
      String separator = "\\|";
      if (!this.frame.m_ChangeListenerNode.get("axis_rules", "").equals(""))
      {
        String[] ruleStrings = this.frame.m_ChangeListenerNode.get("axis_rules", "").split(separator);
        for (int k = 0; k < ruleStrings.length; k++)
          if (!ruleStrings[k].toString().equals(""))
          {
            String[] parts = ruleStrings[k].toString().split(",");
            // Eight fields are parsed as int, int, double, double, int and three strings, so
            // "1,0,0.5,10.0,2,a,b,c" is accepted.
            if (parts.length == 8)
            {
              int field0 = Integer.parseInt(parts[0]);
              int field1 = Integer.parseInt(parts[1]);
              double field2 = Double.parseDouble(parts[2]);
              double field3 = Double.parseDouble(parts[3]);
              int field4 = Integer.parseInt(parts[4]);
              String field5 = parts[5];
              String field6 = parts[6];
              String field7 = parts[7];
              rules.add(new OAxisRule(field0, field1, field2, field3, field4, field5, field6, field7));
            }
            else if (parts.length == 5)
            {
              // Older rule format without the three text fields
              int field0 = Integer.parseInt(parts[0]);
              int field1 = Integer.parseInt(parts[1]);
              double field2 = Double.parseDouble(parts[2]);
              double field3 = Double.parseDouble(parts[3]);
              int field4 = Integer.parseInt(parts[4]);
              // The three text fields default to empty strings; records with any other field count
              // are dropped without error.
              rules.add(new OAxisRule(field0, field1, field2, field3, field4, "", "", ""));
            }
          }
      }
      LGPane.USE_AXIS_RULES = useAxisRules;
      LGPane.AXIS_RULES = Collections.synchronizedList(rules);
      if (this.frame.m_PlotManager != null)
      {
        plots = this.frame.m_PlotManager.getPlots();
        ListIterator iterator = plots.listIterator();
        while (iterator.hasNext())
        {
          PlotControl control = (PlotControl)iterator.next();
          // The view's scale properties are copied before updateAxis and restored after it, so
          // reapplying the axis rules keeps the view's current scale level.
          HashMap scaleState = new HashMap();
          java.util.Map scaleProperties = control.plotViewState.view.getViewScaleProperties();
          scaleState.putAll(scaleProperties);
          control.updateAxis(useAxisRules, rules, this.frame.getOnsetSystem());
          control.plotViewState.view.restoreScaleLevel(scaleState);
          boolean commandsEnabled = control.getCommandManager().isEnabled();
          control.getCommandManager().isUnlimitedSize();
          control.getCommandManager().getStacksSize();
          boolean undoRedoEnabled = this.frame.isUndoRedoEnabled();
          boolean undoRedoUnlimited = this.frame.isUndoRedoUnlimited();
          int undoRedoSize = this.frame.getUndoRedoSize();
          // When the command manager is enabled but the frame's undo/redo setting is now off, both
          // stacks are emptied and undo and redo are switched off on the frame.
          if ((commandsEnabled) && (!undoRedoEnabled))
          {
            control.getCommandManager().getUndoStack().clear();
            control.getCommandManager().getRedoStack().clear();
            this.frame.setUndoEnabled(false);
            this.frame.setRedoEnabled(false);
          }
          if (!undoRedoUnlimited)
          {
            // Trim the undo/redo stacks down to the configured size
            int undoSize = control.getCommandManager().getUndoStack().size();
            int redoSize = control.getCommandManager().getRedoStack().size();
            // Sizes are sampled once before trimming. For example, undo 12, redo 0 and a limit of
            // 10 removes two entries with removeLast.
            if ((undoSize > 0) && (redoSize == 0) && (undoSize > undoRedoSize))
            {
              int excess = undoSize - undoRedoSize;
              for (int r = 0; r < excess; r++)
                control.getCommandManager().getUndoStack().removeLast();
            }
            if ((redoSize > 0) && (undoSize == 0) && (redoSize > undoRedoSize))
            {
              int excess = redoSize - undoRedoSize;
              for (int r = 0; r < excess; r++)
                control.getCommandManager().getRedoStack().removeLast();
            }
            // When both stacks hold entries, each one is trimmed to the limit on its own.
            if ((undoSize > 0) && (redoSize > 0))
            {
              if (undoSize > undoRedoSize)
              {
                int excess = undoSize - undoRedoSize;
                for (int r = 0; r < excess; r++)
                  control.getCommandManager().getUndoStack().removeLast();
              }
              if (redoSize > undoRedoSize)
              {
                int excess = redoSize - undoRedoSize;
                for (int r = 0; r < excess; r++)
                  control.getCommandManager().getRedoStack().removeLast();
              }
            }
          }
          // The new settings are applied after trimming, so an unlimited or larger size leaves
          // existing entries untouched.
          control.getCommandManager().setEnabled(undoRedoEnabled);
          control.getCommandManager().setUnlimitedSize(undoRedoUnlimited);
          control.getCommandManager().setStacksSize(undoRedoSize);
        }
      }
    }
  }
}
