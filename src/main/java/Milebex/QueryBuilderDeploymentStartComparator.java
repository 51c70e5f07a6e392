package Milebex;

import com.onset.cosmos.persistence.pojos.Deployments;

import java.util.Comparator;

/**
 * Orders the query builder's deployments by their start time, the earliest first.
 */
final class QueryBuilderDeploymentStartComparator implements Comparator
{
	private QueryBuilder builder;

	QueryBuilderDeploymentStartComparator(QueryBuilder builder)
	{
		this.builder = builder;
	}

	public final int compare(Object first, Object second)
	{
		// Items must be Deployments with non-null activateAt; equal start times compare as 0.
		return ((Deployments) first).getActivateAt().compareTo(((Deployments) second).getActivateAt());
	}
}
