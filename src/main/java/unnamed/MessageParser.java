/*
 * Turns the server's delimited text into model objects: category and list rows, paged wrappers,
 * contacts, message details, game data, media ads, menu entries and plain token lists. Most
 * parsers cut the text with split, keeping empty tokens so that each field stays at a fixed index;
 * parseListRow, parseMessageInfo and parseMenuEntry instead walk the text with indexOf. Error
 * handling differs by method: some return a partly filled object after a bad number, some leave a
 * bad number unset or at 0, and some let the exception leave the method.
 */
package unnamed;

import java.util.Vector;

import sms.AppConfig;

public final class MessageParser {


    public static CatPacketInfo parseCategory(String msg) {
        // Empty input gives null rather than an empty object.
        if (msg.length() == 0) {
            return null;
        }

        CatPacketInfo message = new CatPacketInfo();
        // Empty tokens are kept so a blank field still occupies its index; the row needs at least
        // 13 fields (0 to 12).
        String[] fields = MessageParser.split(msg, AppConfig.separator, false);
        try {
            message.setType(Byte.parseByte(fields[0]));

            message.setTotal(Integer.parseInt(fields[1]));

            message.setPercentComplete(Integer.parseInt(fields[2]));

            message.setCateId(fields[3]);
            message.setParId(fields[4]);
            message.setLevel(Integer.parseInt(fields[5]));
            message.setChildNum(Integer.parseInt(fields[6]));
            message.setTitle(fields[7]);
            message.setDescription(fields[8]);
            message.setImageUrl(fields[9]);
            message.setExtra(fields[10]);
            message.setStatus(fields[11]);
            message.setCount(Integer.parseInt(fields[12]));


        } catch (NumberFormatException ex) {

            // Only number errors are caught: parsing stops at the bad field, later setters are
            // skipped and the partly filled object is still returned.
            ex.printStackTrace();
        }


        return message;
    }


    public static Wrapper parseWrapper(String chatMsg) {
        // Six '¡'-separated fields: title, page size, count, url, the body that Wrapper splits
        // into parts, and the current index.
        String[] fields = MessageParser.split(chatMsg, "¡", false);
        int pageSize = 0;
        int count = 0;
        int index = 0;


        try {
            // Each numeric field is parsed on its own, so a bad page size does not stop count or
            // index; a bad value stays 0.
            pageSize = Integer.parseInt(fields[1]);
        } catch (NumberFormatException central) {
        }

        try {
            count = Integer.parseInt(fields[2]);
        } catch (NumberFormatException central) {
        }

        try {
            index = Integer.parseInt(fields[5]);
        } catch (NumberFormatException central) {
        }


        return new Wrapper(fields[0], pageSize, count, fields[3],
                fields[4], index);
    }

    public static Vector parseContacts(String s) {
        Vector vector = new Vector();
        try {

            // Records are separated by '|' and each record's fields by '¡': name, avatar, status
            // text, group, status code.
            String[] contacts = MessageParser.split(s, "|", false);
            for (int i = 0; i < contacts.length; i++) {
                String[] fields = MessageParser.split(contacts[i], "¡", false);
                ContactItem peer = new ContactItem();
                //---- contact info
                peer.setName(fields[0]);
                peer.setAvatar(fields[1]);
                peer.setStatusText(fields[2]);
                peer.setGroup(fields[3]);
                // A non-numeric status code is not caught here and leaves the method.
                peer.setStatusCode(Integer.parseInt(fields[4]));
                vector.addElement(peer);
            }
        } catch (ArrayIndexOutOfBoundsException throwable) {

            throwable.printStackTrace();
        }
        return vector;
    }

    /**
     * Walks ten fields with indexOf. Every field but the last must be followed by the separator,
     * or indexOf returns -1 and substring throws.
     */
    public static SplitItemInfo parseListRow(String chatMsg) {
        if (chatMsg.length() == 0) {
            return null;
        }

        SplitItemInfo message = new SplitItemInfo();
        int end = 0;
        int start = 0;
        int sepLength = (byte) AppConfig.separator.length();
        end = chatMsg.indexOf(AppConfig.separator);

        // Each field ends at the next separator; if one is missing, end becomes -1 and substring
        // throws out of the method.
        message.setType(Byte.parseByte(chatMsg.substring(0, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setTotal(Integer.parseInt(chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setPercent(Byte.parseByte(chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setItemId((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setPrice((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setDetail((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setStatus((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setRawData((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setOwner((chatMsg.substring(start, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        // The last field may or may not be followed by a separator: with none, end is -1 and the
        // rest of the string is taken; otherwise only the text up to the next separator is used.
        message.setCount(Integer.parseInt(end < 0 ? chatMsg.substring(start) : chatMsg.substring(start, end)));


        return message;
    }

    public static Message parseMessageInfo(String chatMsg) {
        if (chatMsg.length() == 0) {
            return null;
        }


        Message message = new Message();
        int end = 0;
        int start = 0;
        int sepLength = (byte) AppConfig.separator.length();
        end = chatMsg.indexOf(AppConfig.separator);

        // Kind is the text before the first separator and must fit in a byte.
        message.setKind(Byte.parseByte(chatMsg.substring(0, end)));
        start = end + sepLength;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setSender((chatMsg.substring(start, end)));   //Sender

        // the following fields are skipped with a fixed width of 2
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setContent((chatMsg.substring(start, end))); //Content
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setBody((chatMsg.substring(start, end))); //Body
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setAddress((chatMsg.substring(start, end))); //SMS number
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setLink((chatMsg.substring(start, end))); //Link
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        message.setOptions((chatMsg.substring(start, end))); //Options
        start = end + 2;
        end = chatMsg.indexOf(AppConfig.separator, start);
        // A missing or non-numeric image size becomes 0.
        try {
            message.setImageSize(Integer.parseInt((end < 0 ? chatMsg.substring(start) : chatMsg.substring(start, end))));      //Image size

        } catch (Exception ex) {
            message.setImageSize(0);
        }

        return message;
    }

    public static GameData parseGameData(String s) {
        if (s.length() == 0)
            return null;

        GameData advertisement = new GameData();
        // Fields are separated by "&&": 0 game type, 1 title, 2 info, 3 game list, 4 serve time, 5
        // stake, 6 max stake.
        String[] fields = MessageParser.split(s, "&&", false);
        // This read is outside every try, so input with fewer than five fields throws out of the
        // method.
        advertisement.setServeTime(fields[4]);
        // A missing stake or max stake is left unset; the other fields are set and the object is
        // returned.
        try {

            try {
                // A non-numeric game type is left unset and parsing continues.
                advertisement.setGameType(Integer.parseInt(fields[0]));
            } catch (NumberFormatException n) {
            }
            try {
                advertisement.setMaxStake(Integer.parseInt(fields[6]));
            } catch (NumberFormatException n) {
            } catch (ArrayIndexOutOfBoundsException n) {
            }
            try {
                advertisement.setStake(Integer.parseInt(fields[5]));
            } catch (NumberFormatException n) {
            } catch (ArrayIndexOutOfBoundsException n) {
            }


            advertisement.setTitle(fields[1]);
            advertisement.setGameInfo(fields[2]);

            // The game list field is itself '|'-separated, with empty entries kept.
            advertisement.setListGames(MessageParser.split(fields[3], "|", false));
        } catch (Exception e) {

        }
        return advertisement;
    }


    public static MediaAd parseMediaAd(String msg) {
        if (msg.length() == 0) {
            return null;
        }


        MediaAd message = new MediaAd();

        // Fields are "&&"-separated, indices 0 to 17; index 14 is never read.
        String[] fields = MessageParser.split(msg, "&&", false);
        try {
            try {
                // Each numeric field has its own catch, so a bad type, priority, duration, width
                // or height is left unset without stopping the rest.
                message.setAdType(Byte.parseByte(fields[0]));
            } catch (NumberFormatException n) {
            }
            message.setTitleImage(fields[1]);
            message.setImageUrl(fields[2]);
            message.setAdSource(fields[3]);
            try {
                message.setPriority(Byte.parseByte(fields[4]));
            } catch (NumberFormatException n) {
            }
            try {
                message.setDuration(Integer.parseInt(fields[5]));
            } catch (NumberFormatException n) {
            }
            try {
                message.setWidth(Integer.parseInt(fields[6]));
            } catch (NumberFormatException n) {
            }
            try {
                message.setHeight(Integer.parseInt(fields[7]));
            } catch (NumberFormatException n) {
            }

            message.setClipUrl(fields[8]);
            message.setWebUrl(fields[9]);
            message.setShareText(fields[10]);
            message.setLabel(fields[11]);
            message.setFooter(fields[12]);
            message.setNote(fields[13]);
            message.setExtra(fields[15]);
            message.setTag(fields[16]);

            message.setViews(Integer.parseInt(fields[17]));
        } catch (Exception e) {
            message.setViews(0);
        }
        return message;
    }


    public static Vector splitTokens(String msg) {
        Vector items = new Vector();

        // Drops a single leading newline before splitting on '¡'.
        if (msg.indexOf("\n") == 0) {
            msg = msg.substring(1);
        }


        while (true) {
            // A leading '¡' is stripped instead of giving an empty token, so "a¡¡b" gives [a, b];
            // a trailing '¡' still leaves a final empty token, so "a¡" gives [a, ""].
            if (msg.indexOf("¡") == 0) {
                msg = msg.substring(1);
            } else if (msg.indexOf('¡') == -1) {
                items.addElement(msg);
                break;
            } else {
                items.addElement(msg.substring(0, msg.indexOf('¡')));
                msg = msg.substring(msg.indexOf('¡') + 1);
                continue;
            }
        }

        return items;
    }


    public static Vector parseMenuEntries(String menu) {
        Vector items = new Vector();
        // Everything up to and including the first '|' is skipped; with no '|', first is -1 and
        // the whole string is a single entry, and "hdr|A|B" gives entries A and B.
        int first = menu.indexOf("|");
        int start = first + 1;
        int end = -1;
        String txt = "";

        while ((end = menu.indexOf("|", start)) != -1) {
            txt = menu.substring(start, end);
            items.addElement(parseMenuEntry(txt));
            start = end + 1;
        }

        // The text after the last '|' is always parsed too, so a trailing '|' produces an entry
        // from an empty string.
        items.addElement(parseMenuEntry(menu.substring(start, menu.length())));

        return items;
    }

    private static StockRow parseMenuEntry(String menu) {

        // Four '¡'-terminated fields (type, title, button, result) and then the rest as data, so
        // "t¡T¡b¡r¡x¡y" gives data "x¡y"; fewer than four '¡' makes substring throw.
        int end = menu.indexOf("¡");
        int begin = 0;
        String type = menu.substring(begin, end);
        int start = end + 1;
        end = menu.indexOf("¡", start);
        String title = menu.substring(start, end);
        start = end + 1;
        end = menu.indexOf("¡", start);
        String button = menu.substring(start, end);
        start = end + 1;
        end = menu.indexOf("¡", start);
        String result = menu.substring(start, end);
        start = end + 1;
        String data = menu.substring(start, menu.length());

        return new StockRow(type, title, button, result, data);
    }


    /**
     * Splits text on every occurrence of delimiter, keeping empty tokens unless skipEmpty is set:
     * split("a,,b", ",", false) gives [a, "", b], and with true gives [a, b].
     */
    public static String[] split(String text, String delimiter, boolean skipEmpty) {
        try {
            int next;
            String tokens[];
            Vector vector = new Vector();
            int index = text.indexOf(delimiter);
            while (index >= 0) {

                next = index + delimiter.length();
                String token = text.substring(0, index);

                if (!token.equals("")) {
                    vector.addElement(token);
                } else if (!skipEmpty) {
                    vector.addElement(token);
                }
                // Cuts the consumed token and delimiter off text and looks again; when no
                // delimiter remains the loop ends with the remainder still in text.
                if ((index = (text = text.substring(next)).indexOf(delimiter)) != -1)
                    continue;
            }
            // The remainder after the last delimiter follows the same empty-token rule, so "a,"
            // gives [a, ""] when empties are kept.
            if (!text.equals("")) {
                vector.addElement(text);
            } else if (!skipEmpty) {
                vector.addElement(text);
            }


            // Only an empty result reaches the final return, e.g. split("", ",", true); split("",
            // ",", false) returns [""].
            if (vector.size() > 0) {
                tokens = new String[vector.size()];
                for (int i = 0; i < vector.size(); i++) {
                    tokens[i] = (String) vector.elementAt(i);
                }

                return tokens;
            }
        } catch (Exception exception) {

        }
        // Any exception while splitting, for instance a null text, also ends in an empty array.
        return new String[0];
    }

}
