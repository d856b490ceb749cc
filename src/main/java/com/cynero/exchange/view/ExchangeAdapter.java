/*
 * List adapter that turns ad items into rows. Each row shows the item's icon, name, description,
 * an optional size and an action label chosen from install state and link type. Clicks on the row
 * or on its button go to AdActions.handleClick. Each inflated row keeps a ViewHolder in its tag,
 * so the lookups by resource name run once per row view. An optional OnItemActionListener is told,
 * each time a row is bound, which action that row's button shows.
 */
package com.cynero.exchange.view;

public final class ExchangeAdapter extends android.widget.ArrayAdapter
{
  /**
   * When this is non-null, ItemClickListener ignores row clicks; the button's OpenClickListener
   * does not check it.
   */
  public com.cynero.exchange.ExchangeMarker downloadCallback = null;
  
  private OnItemActionListener itemActionListener = null;
  
  private boolean checkable = false;

  android.content.Context context;
  private int layoutResId;
  private boolean showHeader;
  private android.view.View headerView;
  private int viewType;
  com.cynero.exchange.AdRequest loader;

  public ExchangeAdapter(android.content.Context context, java.util.List items, int layoutResId, int viewType, com.cynero.exchange.AdRequest loader)
  {
    // The built-in checked layout only goes to the superclass; getView inflates layoutResId for
    // every item row.
    super(context, android.R.layout.simple_list_item_checked, items);

    this.context = context;
    this.layoutResId = layoutResId;
    this.showHeader = false;
    this.viewType = viewType;
    this.loader = loader;
  }

  public final void setItemActionListener(OnItemActionListener listener)
  {
    this.itemActionListener = listener;
  }

  public final long getItemId(int position)
  {
    // Returns the ad item's own id, so every element must be an AdItem, or the cast throws
    // ClassCastException.
    return ((com.cynero.model.AdItem)getItem(position)).id;
  }

  public final android.view.View getView(final int position, android.view.View convertView, android.view.ViewGroup parent)
  {
    android.view.LayoutInflater inflater = (android.view.LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
    com.cynero.model.AdItem item = null;
    ViewHolder holder = null;
    // When the header is on, position 0 gets the one shared header view instead of an item row.
    if ((this.showHeader) && (position == 0))
    {
      if (!this.showHeader) {
        convertView = null;
      }
      else {
        // the header view is inflated once and reused
        if (this.headerView == null) {
          android.view.LayoutInflater headerInflater = (android.view.LayoutInflater)context.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
          com.cynero.common.ResourceHelper.init(context);
          this.headerView = headerInflater.inflate(com.cynero.common.ResourceHelper.getLayoutId("exchange_recom_header"), null);
        }
        convertView = this.headerView;
      }
    }
    else
    {
      // A recycled view with no holder tag cannot be rebound as an item row, so a fresh row is
      // inflated for it.
      if ((convertView == null) || (convertView.getTag() == null))
      {
        convertView = inflater.inflate(this.layoutResId, parent, false);
        holder = new ViewHolder();

        // findViewById returns null for an id the layout lacks, so holder fields can be null, and
        // most uses below test for that first.
        com.cynero.common.ResourceHelper.init(context);
        holder.icon = ((android.widget.ImageView)convertView.findViewById(com.cynero.common.ResourceHelper.getId("exchange_icon")));
        com.cynero.common.ResourceHelper.init(context);
        holder.openType = ((android.widget.TextView)convertView.findViewById(com.cynero.common.ResourceHelper.getId("exchange_open_type")));
        com.cynero.common.ResourceHelper.init(context);
        holder.name = ((android.widget.TextView)convertView.findViewById(com.cynero.common.ResourceHelper.getId("exchange_name")));
        com.cynero.common.ResourceHelper.init(context);
        holder.description = ((android.widget.TextView)convertView.findViewById(com.cynero.common.ResourceHelper.getId("exchange_des")));
        com.cynero.common.ResourceHelper.init(context);
        holder.size = ((android.widget.TextView)convertView.findViewById(com.cynero.common.ResourceHelper.getId("exchange_size0")));
        holder.actionButton = ((android.widget.Button)convertView.findViewById(
            com.cynero.view.exchange.ViewIds.actionButtonId(context)));

        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }

      item = (com.cynero.model.AdItem)getItem(position);

      // The placeholder goes in first, so a recycled row does not keep showing the previous item's
      // icon while the new one loads.
      holder.icon.setImageDrawable(
          context.getResources().getDrawable(
              com.cynero.view.exchange.ZhanweiResource.getZhanweiId(context)));

      int itemViewType;
      
      if (holder.icon != null)
      {
        // A cached icon is shown at once; otherwise an ImageLoader is started to fetch iconUrl
        // into this view.
        android.graphics.drawable.Drawable icon = 
            com.cynero.common.IconCache.getDrawable(context, item.iconUrl);
        if (icon != null)
          holder.icon.setImageDrawable(icon);
        else {
          new com.cynero.common.ImageLoader(context, holder.icon, item.iconUrl, Boolean.valueOf(true)).start();
        }
      }
      // Maps the adapter's viewType to the type that ItemClickListener passes on: 8 gives 1, 7 and
      // 9 give 2, and every other value gives 3. ExchangeListController always passes 7, so its
      // rows get 2.
      switch (this.viewType)
      {
        case 7:
          itemViewType = 2;
          break;
        case 9:
          itemViewType = 2;
          break;
        case 0:
        case 1:
          itemViewType = 3;
          break;
        case 8:
          itemViewType = 1;
          break;
        case 4:
        case 5:
        case 6:
          itemViewType = 3;
          break;
        default:
          itemViewType = 3;
      }
      if (holder.openType != null)
      {
        // Installed items show the open label, link types 2, 3 and 4 show browse, and all others
        // show download. A non-empty openTypeText then replaces the label, but only for items that
        // are not installed.
        if (item.installed)
        {
          holder.openType.setText(
              com.cynero.view.exchange.ActionResource.getOpenActionId(context));
        }
        else if ((item.linkType == 3) || (item.linkType == 2) || 
            (item.linkType == 4))
        {
          holder.openType.setText(
              com.cynero.view.exchange.ActionResource.getBrowseActionId(context));
        }
        else {
          holder.openType.setText(
              com.cynero.view.exchange.ActionResource.getDownloadActionId(context));
        }
        if ((!item.installed) && (item.openTypeText != null) && (!item.openTypeText.isEmpty()))
        {
          holder.openType.setText(item.openTypeText);
        }

      }

      if (holder.name != null) {
        holder.name.setText(item.name);
      }
      if (holder.description != null) {
        holder.description.setText(item.description);
      }
      // Size text appears only when Config.showSize is set; otherwise the size view is set to
      // GONE.
      if ((com.cynero.common.Config.showSize) && (holder.size != null)) {
        holder.size.setText(com.cynero.common.ResourceHelper.formatSize(context, item.size));
      }
      else if (holder.size != null) {
        holder.size.setVisibility(android.view.View.GONE);
      }

      if (holder.actionButton != null) {
        holder.description.setText(item.description);
      }
      // A new listener is made on each bind, so it holds the item and position shown now and not
      // those of an earlier item in a recycled row.
      OpenClickListener openListener = new OpenClickListener(this, item, 
          position);
      if (holder.actionButton != null) {
        // The label above reads item.installed, but the button asks DeviceUtil.isInstalled with
        // packageName at bind time, so the two can differ. The action listener is called on every
        // bind, which can happen many times for one item while scrolling.
        if (com.cynero.common.DeviceUtil.isInstalled(item.packageName, this.context))
        {
          holder.actionButton.setText(
              com.cynero.view.exchange.ActionResource.getOpenActionId(context));
          if (this.itemActionListener != null)
            this.itemActionListener.onAction(convertView, ButtonAction.OPEN);
        } else if ((item.linkType == 3) || (item.linkType == 2) || 
            (item.linkType == 4))
        {
          holder.actionButton.setText(
              com.cynero.view.exchange.ActionResource.getBrowseActionId(context));
          if (this.itemActionListener != null)
            this.itemActionListener.onAction(convertView, ButtonAction.BROWSE);
        }
        else {
          holder.actionButton.setText(
              com.cynero.view.exchange.ActionResource.getDownloadActionId(context));
          if (this.itemActionListener != null)
            this.itemActionListener.onAction(convertView, ButtonAction.DOWNLOAD);
        }
        holder.actionButton.setOnClickListener(openListener);
      }
      // The whole row is clickable as well; its listener passes itemViewType where the button's
      // listener passes the position.
      convertView.setOnClickListener(
          new ItemClickListener(this, item, position, itemViewType));
    }

    return convertView;
  }
}
