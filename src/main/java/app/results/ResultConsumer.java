/*
 * A Consumer bound to a ResultProcessor and a list; each accepted element is cast to SearchResult
 * and passed with both to ResultProcessor.processResult.
 */
package app.results;

import app.search.SearchResult;

import j$.util.function.Consumer$_CC;

import java.util.List;
import java.util.function.Consumer;

public final class ResultConsumer implements Consumer
{
    public final ResultProcessor owner;
    public final List list;

    public ResultConsumer(final ResultProcessor owner, final List list) {
        this.owner = owner;
        this.list = list;
    }

    @Override
    public final void accept(final Object o) {
        // An element that is not a SearchResult throws ClassCastException here.
        ResultProcessor.processResult(this.owner, this.list, (SearchResult)o);
    }

    public Consumer andThen(Consumer consumer) {
        // Uses Consumer$_CC's default andThen, which runs this consumer first and then the given
        // one.
        return Consumer$_CC.$default$andThen(this, consumer);
    }
}
