/*
 * Groups child tags, which may themselves be groups, under one tag. getTagInGroup finds the n-th
 * occurrence of an id depth-first, and countTagsById skips whole subgroups without descending.
 * deleteCollections releases data down the whole tree.
 */
package RalreVan;

import java.util.ArrayList;

public class OTagDataGroup extends OTagData {

    OTagDataGroup() { super(); }

	/**
	 * The new group shares the source's data array rather than copying it. It starts with no child
	 * tags.
	 */
	OTagDataGroup(OTagData source) 
	{ 
		super(source.getTagID(), source.getTagDataSize(), source.getTagDataBytes()); 
	}

	ArrayList tagsInGroup = new ArrayList();

	@Override
	public void deleteCollections() {
		m_byTagData = null;
		for(int iCurrentTag = 0 ; iCurrentTag < tagsInGroup.size(); iCurrentTag++)
		{
			((OTagData)tagsInGroup.get(iCurrentTag)).deleteCollections();
		}
		tagsInGroup.clear();
	}

	public void addTagToGroup(OTagData tagData)
	{
		tagsInGroup.add(tagData);
	}

	public OTagData getTagInGroup(int iTagId, int iRequestedIndex)
	{
		OTagData fTagSource	= null;
		OTagDataGroup	fGroupSource = null;
		int	 iFoundMatches = 0;
		int  iSubgroupCount = 0;
		//Loop for the first level of groups
		for(int iCurrentTag = 0 ; iCurrentTag < tagsInGroup.size(); iCurrentTag++)
		{
			fTagSource = (OTagData)tagsInGroup.get(iCurrentTag);
			if (fTagSource.getTagID() == iTagId)
			{
				if (iFoundMatches == iRequestedIndex)
					//Here return tag 
					return fTagSource;
				else
				{
					//Add found match
					iFoundMatches++;
				}
			}
	
			// A group tag is checked as a match itself before its children. Example: with index 2
			// requested and 1 match so far, a subgroup holding 3 matches gives 3+1>2, so the
			// search recurses with index 1. Otherwise that subgroup's count is added and the
			// search moves on.
			if (fTagSource instanceof OTagDataGroup)
			{
				fGroupSource = (OTagDataGroup)fTagSource;
				if ((iSubgroupCount = (fGroupSource.countTagsById(iTagId))) + iFoundMatches > iRequestedIndex)
				{
					//return this tag, it is OK
					if ((fTagSource = fGroupSource.getTagInGroup(iTagId, iRequestedIndex - iFoundMatches)) != null)
						return fTagSource;
				}
				else
				{
					//Sum only when count > 0
					iFoundMatches += iSubgroupCount > 0 ? iSubgroupCount : 0;
				}
			}
		}
		//Element was not found
		return null;
	}

	/**
	 * Counts every nested match, not only direct children.
	 */
	private int countTagsById(int iTagID)
	{
		int iMatchesCount = 0;
		OTagData tmpOTagData = null;
		for(int iCurrentTag = 0 ; iCurrentTag < tagsInGroup.size(); iCurrentTag++)
		{
			tmpOTagData = (OTagData)tagsInGroup.get(iCurrentTag);
			if(tmpOTagData.getTagID() == iTagID)
				iMatchesCount++;
			
			if(tmpOTagData instanceof OTagDataGroup)
				iMatchesCount += ((OTagDataGroup)tmpOTagData).countTagsById(iTagID);
		}
		return iMatchesCount;
	}
}
