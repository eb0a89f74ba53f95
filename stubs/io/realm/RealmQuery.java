// Stands in for Realm (io.realm), whose Android-native library does not load on the JVM.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Conditions on the Java field names of one model class. Conditions are joined with AND; or()
 * starts a new alternative inside the current group.
 */
public class RealmQuery<E> {

    private final Class<E> mClass;
    private final Group mRoot = new Group();
    private final Deque<Group> mGroups = new ArrayDeque<>();

    RealmQuery(Class<E> clazz) {
        mClass = clazz;
        mGroups.push(mRoot);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return add(new Equal(fieldName, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return add(new Equal(fieldName, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(new Equal(fieldName, value));
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return add(new Contains(fieldName, value, casing));
    }

    public RealmQuery<E> beginGroup() {
        Group group = new Group();
        add(group);
        mGroups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        mGroups.peek().mAlternatives.add(new ArrayList<Condition>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        mGroups.pop();
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        List<E> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public long count() {
        return find().size();
    }

    List<E> find() {
        return Realm.find(mClass, this);
    }

    boolean matches(Object object) {
        return mRoot.matches(object);
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> alternatives = mGroups.peek().mAlternatives;
        alternatives.get(alternatives.size() - 1).add(condition);
        return this;
    }

    private abstract static class Condition {

        abstract boolean matches(Object object);
    }

    /**
     * Matches when all conditions of any one alternative match.
     */
    private static class Group extends Condition {

        private final List<List<Condition>> mAlternatives = new ArrayList<>();

        Group() {
            mAlternatives.add(new ArrayList<Condition>());
        }

        @Override
        boolean matches(Object object) {
            for (List<Condition> conditions : mAlternatives) {
                boolean all = true;
                for (Condition condition : conditions) {
                    all = all && condition.matches(object);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }
    }

    private static class Equal extends Condition {

        private final String mFieldName;
        private final Object mValue;

        Equal(String fieldName, Object value) {
            mFieldName = fieldName;
            mValue = value;
        }

        @Override
        boolean matches(Object object) {
            Object actual = Realm.fieldValue(object, mFieldName);
            // Compares the field's boxed value with equals, so a Long matches only a long field,
            // not an int one, and a String on a number field simply never matches; Realm compares
            // any integer field by number and throws for a value of the wrong type.
            return mValue == null ? actual == null : mValue.equals(actual);
        }
    }

    private static class Contains extends Condition {

        private final String mFieldName;
        private final String mValue;
        private final Case mCasing;

        Contains(String fieldName, String value, Case casing) {
            mFieldName = fieldName;
            mValue = value;
            mCasing = casing;
        }

        @Override
        boolean matches(Object object) {
            Object actual = Realm.fieldValue(object, mFieldName);
            if (actual == null) {
                return false;
            }
            if (mCasing == Case.INSENSITIVE) {
                // Lowercases with the root locale, so letters of any script compare without case;
                // Realm ignores case only for Latin-1 letters.
                return actual.toString().toLowerCase(Locale.ROOT).contains(mValue.toLowerCase(Locale.ROOT));
            }
            return actual.toString().contains(mValue);
        }
    }
}
