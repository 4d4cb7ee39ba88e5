// The named-query service (NQS): a client names a stored query and gives its substitutions; the
// service runs it and returns the rows, every cell as text.
namespace java com.misara.io.nqs.thrift

enum SQLTypes {
  INT,
  FLOAT,
  STRING
}

struct SingleRow {
  1: list<string> data
}

struct ResultSet {
  1: i32 num_rows,
  2: list<string> columns,
  3: list<SQLTypes> column_types,
  4: list<SingleRow> rows
}

exception OperationException {
  1: string msg,
  2: string query,
  3: list<string> backtrace
}

service NamedQueryService {
  ResultSet runSelect(1: string query_id, 2: map<string, string> subs) throws (1: OperationException e),
  i32 runUpdate(1: string query_id, 2: map<string, string> subs) throws (1: OperationException e)
}
