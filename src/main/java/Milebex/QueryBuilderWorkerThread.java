package Milebex;

import java.util.List;

final class QueryBuilderWorkerThread extends Thread {

	QueryBuilderWorkerThread(QueryBuilder qb) {
		this.qb = qb;
	}

	public final void run() {
		// Busy is set before starting and pending cleared at the start of each pass, so a request
		// arriving during a pass sets pending and repeats the loop once more.
		qb.setSamplesCountBusy(true);
		do {
			qb.setSamplesCountPending(false);
			for (SensorRow srl : qb.sensorRows) {
				srl.setNote(QueryBuilder.qbDialogBundle.getString("updating"));
				QueryBuilder.SensorSelector selector = new QueryBuilder.SensorSelector(qb, srl.sensorKey, srl.startTime);
				qb.updateSensorsTable(selector);
				qb.updateSeriesTable(selector);
			}
			qb.setSamplesTotal(QueryBuilder.qbDialogBundle.getString("updating"));
			qb.setClosing(false);
			List<SensorRow> ld = qb.getAllSensorsInOrder();
			Long total = 0L;
			for (SensorRow dr : ld) {
				// a null entry publishes the running total
				if (dr == null) {
					qb.setSamplesTotal(Long.toString(total));
					continue;
				}
				// A pending request abandons this pass for a fresh one, while closing ends the
				// thread at once and leaves the busy flag set.
				total += dr.countOverlap(qb.startTime, qb.endTime);
				if (qb.isSamplesCountPending())
					break;
				if (qb.isClosing())
					return;
				QueryBuilder.SensorSelector selector = new QueryBuilder.SensorSelector(qb, dr.sensorKey, dr.startTime);
				qb.updateSensorsTable(selector);
				qb.updateSeriesTable(selector);
			}	// end for-each sensor
		} while (qb.isSamplesCountPending());
		// Busy is cleared only after no request is pending, then the series table is refreshed
		// without a selector.
		qb.setSamplesCountBusy(false);
		qb.updateSeriesTable(null);
	}

	private QueryBuilder qb;
}
