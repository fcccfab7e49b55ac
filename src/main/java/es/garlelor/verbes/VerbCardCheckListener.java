package es.garlelor.verbes;

import android.widget.CompoundButton;

public class VerbCardCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener
  {
  public final ActivityVerbCard card;
  public final VerbListStore favoritesStore;

  public VerbCardCheckListener(ActivityVerbCard card, VerbListStore store)
    {
    this.card           = card;
    this.favoritesStore = store;
    }

  @Override
  public void onCheckedChanged(CompoundButton buttonView,
              boolean isChecked)
    {
    // The tag holds the list name; add and remove both use the card's verb.
    String key = buttonView.getTag().toString();
    if (isChecked)
      {
      favoritesStore.addVerb(card.getApplicationContext(), key, card._verb.infinitive, null);
      // A full list refuses the verb, so the box is unticked again.
      if (!favoritesStore.contains2(key, card._verb.infinitive)) buttonView.setChecked(false);
      }
      else
      {
      favoritesStore.removeVerb(card.getApplicationContext(), key, card._verb.infinitive, null);
      }
    // Reloads the card's lists so they show the change at once.
    card.loadMyLists();
    }
  }
