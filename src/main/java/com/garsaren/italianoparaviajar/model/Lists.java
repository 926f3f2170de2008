/*
 * Builds the app's fixed content in code. getMenu assembles a fresh list of menu rows on every
 * call, and each card holds an image, a title string, one topic and a category name. topic wraps a
 * title and its word keys into a one-element subcategory list. A card's position in this list sets
 * its unlock slot, so inserting or reordering rows changes how many stars each later card needs.
 */
package com.garsaren.italianoparaviajar.model;

import com.garsaren.italianoparaviajar.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The content of the app: the alphabet and the menu's categories. A word key k has the string
 * it_k and the sounds it_k (normal) and it_k_2 (slow); a title names the string of its header.
 */
public class Lists {

    /**
     * Holds twenty-six letter keys, A to Z, under the title menu_alpha. The same list also fills
     * the first card of the menu.
     */
    public static List<SubCategory> getAlpha() {
        return topic("menu_alpha", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");
    }

    /**
     * Rows 0 to 24 hold two category cards each (unlock slots row*2 and row*2+1); row 25 is the
     * rate row, of which only the image is read.
     */
    public static List<ItemMenu> getMenu() {
        // A new list is built on each call, so each setupMenu call in the activity gets rows of
        // its own.
        List<ItemMenu> menu = new ArrayList<>();
        // Row 0 holds slots 0 and 1, open from the start.
        // getAllStarsByCategory(R.string.menu_alpha) sums the keys that match menu_alpha_*, so
        // stars saved under ALPHA_LISTENING count for this card.
        menu.add(new ItemMenu(R.drawable.menu_alpha, R.string.menu_alpha, getAlpha(), "alpha",
                R.drawable.menu_greetings, R.string.menu_greetings, topic("menu_greetings", "hello", "thank_you"), "greetings"));
        // Row 1 holds slots 2 and 3, the last slots that open without stars.
        menu.add(new ItemMenu(R.drawable.menu_numbers, R.string.menu_numbers, topic("menu_numbers", "one", "two"), "numbers",
                R.drawable.menu_airport, R.string.menu_airport, topic("menu_airport", "passport", "flight"), "airport"));
        // Row 2 holds slots 4 and 5, which need 1 and 2 stars. With no stars, open is 4, so
        // howManyStarsMissing(4) = 4 + 1 - 4 = 1.
        menu.add(new ItemMenu(R.drawable.menu_hotel, R.string.menu_hotel, topic("menu_hotel", "room", "key"), "hotel",
                R.drawable.menu_restaurant, R.string.menu_restaurant, topic("menu_restaurant", "menu", "bill"), "restaurant"));
        menu.add(new ItemMenu(R.drawable.menu_transport, R.string.menu_transport, topic("menu_transport", "ticket", "station"), "transport",
                R.drawable.menu_directions, R.string.menu_directions, topic("menu_directions", "left", "right"), "directions"));
        menu.add(new ItemMenu(R.drawable.menu_shopping, R.string.menu_shopping, topic("menu_shopping", "price", "how_much"), "shopping",
                R.drawable.menu_emergency, R.string.menu_emergency, topic("menu_emergency", "help", "fire"), "emergency"));
        menu.add(new ItemMenu(R.drawable.menu_health, R.string.menu_health, topic("menu_health", "doctor", "fever"), "health",
                R.drawable.menu_time, R.string.menu_time, topic("menu_time", "today", "tomorrow"), "time"));
        menu.add(new ItemMenu(R.drawable.menu_days, R.string.menu_days, topic("menu_days", "monday", "sunday"), "days",
                R.drawable.menu_months, R.string.menu_months, topic("menu_months", "january", "august"), "months"));
        menu.add(new ItemMenu(R.drawable.menu_colors, R.string.menu_colors, topic("menu_colors", "red", "green"), "colors",
                R.drawable.menu_weather, R.string.menu_weather, topic("menu_weather", "sun", "rain"), "weather"));
        menu.add(new ItemMenu(R.drawable.menu_family, R.string.menu_family, topic("menu_family", "mother", "father"), "family",
                R.drawable.menu_food, R.string.menu_food, topic("menu_food", "bread", "cheese"), "food"));
        menu.add(new ItemMenu(R.drawable.menu_drinks, R.string.menu_drinks, topic("menu_drinks", "water", "wine"), "drinks",
                R.drawable.menu_fruits, R.string.menu_fruits, topic("menu_fruits", "apple", "orange"), "fruits"));
        menu.add(new ItemMenu(R.drawable.menu_vegetables, R.string.menu_vegetables, topic("menu_vegetables", "tomato", "potato"), "vegetables",
                R.drawable.menu_money, R.string.menu_money, topic("menu_money", "cash", "card"), "money"));
        menu.add(new ItemMenu(R.drawable.menu_bank, R.string.menu_bank, topic("menu_bank", "atm", "exchange"), "bank",
                R.drawable.menu_post_office, R.string.menu_post_office, topic("menu_post_office", "stamp", "letter"), "post_office"));
        // Keys of more than one word use '_' between the words, e.g. phone_call.
        menu.add(new ItemMenu(R.drawable.menu_phone, R.string.menu_phone, topic("menu_phone", "phone_call", "phone_number"), "phone",
                R.drawable.menu_internet, R.string.menu_internet, topic("menu_internet", "wifi", "password"), "internet"));
        menu.add(new ItemMenu(R.drawable.menu_beach, R.string.menu_beach, topic("menu_beach", "sea", "sand"), "beach",
                R.drawable.menu_museum, R.string.menu_museum, topic("menu_museum", "ticket_office", "guide"), "museum"));
        menu.add(new ItemMenu(R.drawable.menu_sightseeing, R.string.menu_sightseeing, topic("menu_sightseeing", "church", "square"), "sightseeing",
                R.drawable.menu_sports, R.string.menu_sports, topic("menu_sports", "football", "swimming"), "sports"));
        menu.add(new ItemMenu(R.drawable.menu_entertainment, R.string.menu_entertainment, topic("menu_entertainment", "cinema", "concert"), "entertainment",
                R.drawable.menu_clothes, R.string.menu_clothes, topic("menu_clothes", "shirt", "shoes"), "clothes"));
        menu.add(new ItemMenu(R.drawable.menu_body, R.string.menu_body, topic("menu_body", "head", "hand"), "body",
                R.drawable.menu_pharmacy, R.string.menu_pharmacy, topic("menu_pharmacy", "medicine", "plaster"), "pharmacy"));
        menu.add(new ItemMenu(R.drawable.menu_police, R.string.menu_police, topic("menu_police", "thief", "complaint"), "police",
                R.drawable.menu_car_rental, R.string.menu_car_rental, topic("menu_car_rental", "car", "petrol"), "car_rental"));
        menu.add(new ItemMenu(R.drawable.menu_train, R.string.menu_train, topic("menu_train", "platform", "delay"), "train",
                R.drawable.menu_bus, R.string.menu_bus, topic("menu_bus", "bus_stop", "timetable"), "bus"));
        menu.add(new ItemMenu(R.drawable.menu_taxi, R.string.menu_taxi, topic("menu_taxi", "taxi", "address"), "taxi",
                R.drawable.menu_hairdresser, R.string.menu_hairdresser, topic("menu_hairdresser", "haircut", "short"), "hairdresser"));
        menu.add(new ItemMenu(R.drawable.menu_bar, R.string.menu_bar, topic("menu_bar", "coffee", "beer"), "bar",
                R.drawable.menu_breakfast, R.string.menu_breakfast, topic("menu_breakfast", "croissant", "milk"), "breakfast"));
        menu.add(new ItemMenu(R.drawable.menu_desserts, R.string.menu_desserts, topic("menu_desserts", "ice_cream", "cake"), "desserts",
                R.drawable.menu_animals, R.string.menu_animals, topic("menu_animals", "dog", "cat"), "animals"));
        menu.add(new ItemMenu(R.drawable.menu_nature, R.string.menu_nature, topic("menu_nature", "mountain", "lake"), "nature",
                R.drawable.menu_city, R.string.menu_city, topic("menu_city", "street", "bridge"), "city"));
        menu.add(new ItemMenu(R.drawable.menu_home, R.string.menu_home, topic("menu_home", "house", "door"), "home",
                R.drawable.menu_work, R.string.menu_work, topic("menu_work", "office", "meeting"), "work"));
        // Row 24 is the last card row. Its slots 48 and 49 need 45 and 46 stars.
        menu.add(new ItemMenu(R.drawable.menu_school, R.string.menu_school, topic("menu_school", "book", "teacher"), "school",
                R.drawable.menu_feelings, R.string.menu_feelings, topic("menu_feelings", "happy", "tired"), "feelings"));
        // Passes 0 for every id except the image, and null for both lists and both categories, so
        // a card field read from this row gives no resource or topic.
        menu.add(new ItemMenu(R.drawable.menu_rate, 0, null, null, 0, 0, null, null));
        return menu;
    }

    /**
     * Wraps the title and keys in a one-element subcategory list. The outer list is immutable
     * (singletonList) and the keys list is fixed-size (Arrays.asList), so callers cannot add to
     * either.
     */
    private static List<SubCategory> topic(String title, String... items) {
        return Collections.singletonList(new SubCategory(title, Arrays.asList(items)));
    }
}
